/*
 * Checks how feed rows and gallery tiles show downloaded thumbnails, and checks one case of
 * PatchInputStream's skip. dataWithImage builds a copy of the sample data in which one image is
 * replaced by a blank PNG of a chosen size, and that copy is handed to startServer. icon then
 * finds a row's icon by its title among the rows the list has laid out. The image tests read the
 * drawable's intrinsic sides to tell which picture a row or tile shows.
 */
package com.cyvotia.app247821.image;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app247821.AppTestSupport;
import com.cyvotia.app247821.R;
import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.activity.MainActivity;
import com.cyvotia.app247821.io.PatchInputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;

public class FeedThumbnailTest extends AppTestSupport {

	/** A copy of the sample data whose given image is replaced by a plain PNG of the given size. */
	static File dataWithImage(String name, int width, int height) throws IOException {
		// Files.walk visits each directory before its contents, so every target folder exists
		// before files are copied into it; relativize keeps the same layout under the new root.
		Path src = new File("stubs/data").toPath();
		Path root = Files.createTempDirectory("standin");
		try (Stream<Path> files = Files.walk(src)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path target = root.resolve(src.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		// The new image has no drawn pixels and overwrites the named file under images/, so only
		// its pixel size differs from the sample.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png",
				root.resolve("images/" + name).toFile());
		return root.toFile();
	}

	/**
	 * Searches only the rows currently attached to the list, so it returns null while the titled
	 * entry is not laid out yet; callers wait until it is non-null.
	 */
	static ImageView icon(ListView list, String title) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (title.equals(((TextView) row.findViewById(R.id.entryTitle)).getText().toString())) {
				return row.findViewById(R.id.entryIcon);
			}
		}
		return null;
	}

	/**
	 * Cache key of the harbour image: its URL under the test server's host.
	 */
	private static final String HARBOUR = HOST + "/images/harbour.png";
	private static final String MARKET = "Farmers' market moves to the old rail yard";

	@Test
	public void rowsShowDownloadedThumbnailsAndHideSmallOnes() throws Exception {
		// 40x40 (sum 80) is under the size rule; the other thumbnails are 80x60.
		startServer(dataWithImage("harbour.png", 40, 40));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		ListView feed = controller.get().findViewById(R.id.feedview);

		// The wait needs the harbour image loaded in the cache as well as a visible market icon,
		// so the harbour row's hidden icon is checked only after its data arrived.
		waitUntil(() -> SystemManager.getInstance().getCacheSystem().getImageCache().get(HARBOUR).isDataLoaded(app)
				&& icon(feed, MARKET) != null && icon(feed, MARKET).getVisibility() == View.VISIBLE);

		// market.png is 80x60.
		Drawable market = icon(feed, MARKET).getDrawable();
		// For an 80x60 picture, 4 x 60 = 240 equals 3 x 80 = 240; the delta of 4 allows small
		// rounding in the intrinsic size.
		assertEquals(4 * market.getIntrinsicHeight(), 3 * market.getIntrinsicWidth(), 4);
		ImageView harbour = icon(feed, "Harbour bridge reopens after spring repairs");
		// The 40x40 harbour thumbnail fails the size rule, so its row hides the icon entirely
		// (GONE), not just blank.
		assertEquals(View.GONE, harbour.getVisibility());

		// A thumbnail whose bitmap was recycled is not shown again.
		SystemManager.getInstance().getCacheSystem().getImageCache().get(HOST + "/images/market.png").getThumbnail().getBitmap().recycle();
		// Rebinds row 1 onto its own existing view, so the adapter reads the cached thumbnail
		// again after its bitmap was recycled.
		feed.getAdapter().getView(1, feed.getChildAt(1), feed);
		assertEquals(View.GONE, icon(feed, MARKET).getVisibility());
		controller.pause().stop().destroy();
	}

	@Test
	public void thumbnailUnderTheSizeRuleFallsBackToTheEntryImage() throws Exception {
		startServer(dataWithImage("album-1-thumb.png", 40, 40));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		ListView sections = controller.get().findViewById(R.id.section_list);
		// Position 2 in the drawer shows the gallery in the album grid.
		sections.performItemClick(sections.getChildAt(2), 2, 2);
		GridView grid = controller.get().findViewById(R.id.albumview);
		waitUntil(() -> grid.getChildCount() > 0 && grid.getChildAt(0).getVisibility() == View.VISIBLE);

		// The 60x60 thumbnails give square pictures; album-1.png is 200x150.
		Drawable first = ((ImageView) grid.getChildAt(0)).getDrawable();
		// A 60x60 thumbnail would give equal sides, while 4 x 150 = 3 x 200 = 600 holds for the
		// 200x150 entry image, so the first tile shows the entry image instead.
		assertEquals(4 * first.getIntrinsicHeight(), 3 * first.getIntrinsicWidth(), 4);
		controller.pause().stop().destroy();
	}

	@Test
	public void jpegStreamSkipKeepsGoingWhenTheStreamSkipsNothing() throws Exception {
		// A stream whose skip always reports zero bytes skipped, which the InputStream contract
		// permits.
		InputStream lazy = new FilterInputStream(new ByteArrayInputStream(new byte[] {0, 1, 2, 3, 4, 5, 6, 7})) {
			@Override
			public long skip(long n) {
				return 0;
			}
		};
		PatchInputStream in = new PatchInputStream(lazy);

		// Five of the eight bytes are still skipped, so the next read returns the byte at index 5,
		// whose value is 5.
		assertEquals(5, in.skip(5));
		assertEquals(5, in.read());
		// Only indices 6 and 7 remain, so a request to skip 10 skips 2 and the stream then reads
		// as ended.
		assertEquals(2, in.skip(10));
		assertEquals(-1, in.read());
	}
}
