/*
 * Checks the bundled web pages. The drawer's About entry must start PhoneGapActivity loading an
 * asset page whose folder name is the MD5 hex of the section name. PhoneGapTabActivity must show
 * the section name, that page, the section list and an ad slot, and must finish with a result code
 * built from the tapped position. startGroupPage runs the tab's content intent through
 * PhoneGapActivityGroup while one platform flag object is swapped and then put back.
 */
package com.cyvotia.app247821.phonegap;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyvotia.app247821.AppTestSupport;
import com.cyvotia.app247821.R;
import com.cyvotia.app247821.activity.MainActivity;
import com.cyvotia.app247821.config.SystemConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhoneGapTest extends AppTestSupport {

	private static String aboutPage() throws Exception {
		// MD5 of the UTF-8 name; BigInteger with signum 1 reads the digest as unsigned, and %032x
		// prints 32 lowercase hex digits, keeping leading zeros.
		byte[] d = MessageDigest.getInstance("MD5").digest("About".getBytes(StandardCharsets.UTF_8));
		return "file:///android_asset/www/" + String.format("%032x", new BigInteger(1, d)) + "/index.html";
	}

	private static void tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static String loadedUrl(Activity activity) {
		// The page's WebView is the first child of the activity's content root.
		WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		return shadowOf(web).getLastLoadedUrl();
	}

	private ActivityController<PhoneGapTabActivity> tabHost(String section) {
		// The section to show goes in the "section" extra.
		Intent intent = new Intent(app, PhoneGapTabActivity.class).putExtra("section", section);
		return Robolectric.buildActivity(PhoneGapTabActivity.class, intent).setup();
	}

	/**
	 * Runs PhoneGapActivityGroup on the tab's intent. Robolectric's ActivityThread can't answer the
	 * SDK-sandbox check that LocalActivityManager's launch makes on API 35, so that flag reads off here.
	 */
	private static Activity startGroupPage(Intent content) throws Exception {
		Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags");
		Class<?> featureFlags = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
		// The current flags object is saved and set back in finally, so later tests see the real
		// flags even if setup throws.
		Object saved = ReflectionHelpers.getStaticField(flags, "FEATURE_FLAGS");
		// The proxy returns false for any FeatureFlags call.
		ReflectionHelpers.setStaticField(flags, "FEATURE_FLAGS", Proxy.newProxyInstance(
				featureFlags.getClassLoader(), new Class<?>[] {featureFlags}, (p, m, a) -> false));
		try {
			ActivityController<PhoneGapActivityGroup> group = Robolectric.buildActivity(PhoneGapActivityGroup.class, content).setup();
			// The group keeps the page under the id PhoneGapActivity in its LocalActivityManager;
			// the page is fetched before the group is torn down.
			Activity page = group.get().getLocalActivityManager().getActivity("PhoneGapActivity");
			group.pause().stop().destroy();
			return page;
		} finally {
			ReflectionHelpers.setStaticField(flags, "FEATURE_FLAGS", saved);
		}
	}

	@Test
	public void aboutSectionInDrawerOpensItsBundledPage() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		tap(main.get().findViewById(R.id.section_list), 4);

		Intent started = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(PhoneGapActivity.class.getName(), started.getComponent().getClassName());
		ActivityController<PhoneGapActivity> page = Robolectric.buildActivity(PhoneGapActivity.class, started).setup();
		String url = loadedUrl(page.get());
		assertEquals(aboutPage(), url);
		// The URL without its asset prefix is the asset path, which must exist and contain the
		// About heading.
		try (InputStream in = app.getAssets().open(url.substring("file:///android_asset/".length()))) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("About CyvoTia"));
		}
		page.pause().stop().destroy();
		main.pause().stop().destroy();
	}

	@Test
	public void tabHostShowsSectionPageListAndAdAndReturnsTappedPosition() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ActivityController<PhoneGapTabActivity> controller = tabHost("About");
		PhoneGapTabActivity tabs = controller.get();

		assertEquals("About", ((TextView) tabs.findViewById(R.id.slider_text)).getText().toString());
		// Robolectric's TabHost only records the specs, so the tab's content intent is run here.
		ShadowTabHost host = shadowOf(tabs.getTabHost());
		TabHost.TabSpec tab = host.getCurrentTabSpec();
		// The current tab is the one tagged PhoneGapActivityGroup, whose content is an intent.
		assertEquals(tab, host.getSpecByTag("PhoneGapActivityGroup"));
		Intent content = Shadow.<ShadowTabHost.ShadowTabSpec>extract(tab).getContentAsIntent();
		assertEquals(aboutPage(), loadedUrl(startGroupPage(content)));
		ListView sections = tabs.findViewById(R.id.section_list);
		// The tab screen lists five sections, and with ads on the marker is visible and holds one
		// ad view.
		assertEquals(5, sections.getAdapter().getCount());
		LinearLayout marker = tabs.findViewById(R.id.ad_marker);
		assertEquals(View.VISIBLE, marker.getVisibility());
		assertEquals(1, marker.getChildCount());

		// The first section answers a code apart from RESULT_CANCELED.
		tap(sections, 0);
		// Position 0 gives RESULT_FIRST_USER + 0, and the tab screen finishes.
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(tabs).getResultCode());
		assertTrue(tabs.isFinishing());
		controller.pause().stop().destroy();
		// Destroying the activity removes the ad view from the marker.
		assertEquals(0, marker.getChildCount());

		ActivityController<PhoneGapTabActivity> again = tabHost("World");
		assertFalse(again.get().isFinishing());
		// Back with no tap also finishes the tab screen.
		again.get().onBackPressed();
		assertTrue(again.get().isFinishing());
		again.pause().stop().destroy();
		main.pause().stop().destroy();
	}

	@Test
	public void tabHostWithAdsOffShowsNoAdAndStillReturnsPosition() {
		// Ads are turned off in the config before launch, so the marker is hidden and gets no
		// view.
		SystemConfig.getInstance().setProperty("ads.enabled", "false");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ActivityController<PhoneGapTabActivity> controller = tabHost("Gallery");
		PhoneGapTabActivity tabs = controller.get();

		LinearLayout marker = tabs.findViewById(R.id.ad_marker);
		assertEquals(View.GONE, marker.getVisibility());
		assertEquals(0, marker.getChildCount());
		tap(tabs.findViewById(R.id.section_list), 3);
		// Position 3 gives RESULT_FIRST_USER + 3: each result code is the first user code plus the
		// tapped position.
		assertEquals(Activity.RESULT_FIRST_USER + 3, shadowOf(tabs).getResultCode());
		controller.pause().stop().destroy();
		main.pause().stop().destroy();
	}
}
