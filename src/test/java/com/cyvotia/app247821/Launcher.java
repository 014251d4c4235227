package com.cyvotia.app247821;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app with Robolectric as its host: the stand-in server, then the Application and the
 * launcher activity from the manifest. Prints the home feed as shown and saves a screenshot.
 * Run by the README's start command; it is not a test (surefire runs only *Test classes).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	public static void main(String[] args) {
		// Set before the run so that Robolectric reads it when it sets up its Android classes.
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(Launcher.class);
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		// Exit code 0 only when the run passed, so the start command can check it.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * Uses the same port and folder that AppTestSupport uses by default.
	 */
	private static final StandInServer server = new StandInServer(8347, new File("stubs/data"));

	/** Runs before Robolectric creates the Application, so that it loads the live config. */
	@BeforeClass
	public static void startServer() {
		server.start();
	}

	@Test
	public void start() throws Exception {
		try {
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
			Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
			ListView list = activity.findViewById(R.id.feedview);
			// Up to 200 rounds of 50 ms, about ten seconds; after that it prints whatever is
			// shown.
			for (int i = 0; i < 200 && (list.getChildCount() == 0 || list.getVisibility() != View.VISIBLE); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			System.out.println("Title: " + ((TextView) activity.findViewById(R.id.titletext)).getText());
			System.out.println("Status: " + ((TextView) activity.findViewById(R.id.slider_text)).getText());
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView title = list.getChildAt(i).findViewById(R.id.entryTitle);
				System.out.println("Row " + (i + 1) + ": " + title.getText());
			}
			View root = activity.getWindow().getDecorView();
			// createBitmap throws on a zero width or height, so the decor view must be laid out by
			// now.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File png = new File("target/screenshot.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				// PNG is lossless, so the quality of 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: " + png.getAbsolutePath());
		} finally {
			// Stops the server even on failure, so the port is free for the next run.
			server.stop();
		}
	}
}
