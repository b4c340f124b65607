/*
 * Robolectric tests that start the player through TestApp with a definition holding an advertising
 * element and a page. They check where ads are placed, that a time range or showtime controls when
 * an ad shows, that clicks open external addresses, and that a placeholder appears when no
 * platform ad arrives. They also cover unknown platforms and per-element ad views. device.until
 * polls a condition on the simulated device for up to the given milliseconds.
 */
package seldenor.BuildApkLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import xs.AdView.XsAd;

@RunWith(RobolectricTestRunner.class)
public class AdTest {
	/**
	 * A time range wide enough to contain the test clock, so the ad always counts as due.
	 */
	private static final String ALWAYS = "<timerange begin=\"2000-01-01 00:00:00\" end=\"2099-01-01 00:00:00\"/>";
	private static final String PAGE = "<page name=\"p\"><label x=\"0\" y=\"0\" width=\"100\" height=\"20\" text=\"x\"/></page>";

	private final TestApp app;

	public AdTest() throws Exception {
		// Serves a file at the path the image ad's content attribute names.
		app = new TestApp().file("images/acead.png", "image");
	}

	/**
	 * Wraps the attributes and time ranges in an advertising element placed before a one-label
	 * page.
	 */
	private AppPageActivity start(String adAttrs, String ranges) throws Exception {
		return app.start("name=\"Ads\"", "<advertising " + adAttrs + ">" + ranges + "</advertising>" + PAGE);
	}

	/**
	 * Compares y and height as one string, so a failure shows both numbers.
	 */
	private static void assertPlace(View v, int y, int height) {
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) v.getLayoutParams();
		assertEquals(y + " " + height, lp.y + " " + lp.height);
	}

	@Test
	public void anImageAdShowsInItsTimeAndThePlaceholderAfterAMinute() throws Exception {
		AppPageActivity page = start("adtype=\"image\" content=\"images/acead.png\" url=\"http://ads.example/\""
				+ " height=\"60\" position=\"0\"", ALWAYS);
		assertTrue(app.device.until(() -> page.adView != null, 5000));
		assertPlace(page.adView, 470 - 60 - 25, 60); // the bottom of a 470 px screen, above the 25 px bar
		((ViewGroup) page.adView).getChildAt(0).performClick();
		app.device.run();
		assertEquals("http://ads.example/", app.device.external.get(0).getDataString());

		// no platform ad reports within 60 s: the placeholder ad
		assertTrue(app.device.until(() -> page.aceAdView != null, 65000));
		assertEquals(View.VISIBLE, page.aceAdView.getVisibility());
		page.aceAdView.performClick();
		app.device.run();
		assertEquals("http://www.vendor.example", app.device.external.get(1).getDataString());
		page.aceAdView.getChildAt(0).performClick();
		// The placeholder's first child acts as its close control and hides it.
		assertEquals(View.INVISIBLE, page.aceAdView.getVisibility());
	}

	@Test
	public void outsideEveryTimeRangeThereIsNoAd() throws Exception {
		AppPageActivity page = start("adtype=\"image\" content=\"images/acead.png\"",
				"<timerange begin=\"2001-01-01 00:00:00\" end=\"2001-01-02 00:00:00\"/>");
		// The condition never holds, so this only lets 1.5 s of device time pass before the check.
		app.device.until(() -> false, 1500);
		assertNull(page.adView);
	}

	@Test
	public void aPlatformAdShowsOnceItArrivesAndItsCloseButtonHidesIt() throws Exception {
		AppPageActivity page = start("adtype=\"ad\" adname=\"admobile\" id=\"a1\" position=\"1\"", ALWAYS);
		assertTrue(app.device.until(() -> page.adView != null, 5000));
		// position 1 puts the ad at the top, at y 0; with no height attribute the ad takes 75 px.
		assertPlace(page.adView, 0, 75);
		assertEquals(View.VISIBLE, page.adView.getVisibility());

		((View) ReflectionHelpers.getField(page.adView, "adCloseButton")).performClick();
		assertEquals(View.INVISIBLE, page.adView.getVisibility());
	}

	@Test
	public void anAdIsRemovedShowtimeSecondsAfterItShows() throws Exception {
		AppPageActivity page = start("adtype=\"ad\" adname=\"ace\" id=\"a1\" showtime=\"1\"", ALWAYS);
		// showtime="1" means the ad must be visible first and then hidden within the next 3 s.
		assertTrue(app.device.until(() -> page.adView != null && page.adView.getVisibility() == View.VISIBLE, 5000));
		assertTrue(app.device.until(() -> page.adView.getVisibility() == View.INVISIBLE, 3000));
	}

	@Test
	public void mobisageOnAndroid21ShowsOnePlaceholder() throws Exception {
		String sdk = Build.VERSION.SDK;
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK", "7"); // too old for MobiSage's ad
		try {
			AppPageActivity page = start("adtype=\"ad\" adname=\"mobisage\" id=\"a1\"", ALWAYS);
			assertTrue(app.device.until(() -> page.aceAdView != null, 5000));
			app.device.until(() -> false, 6000); // past the next ad timer tick
			assertEquals(2, page.abslayout.getChildCount()); // the label and one placeholder
		} finally {
			// Restores the real SDK string so that later tests see an unchanged Build.VERSION.
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK", sdk);
		}
	}

	@Test
	public void anAdPlatformThePlayerDoesNotKnowIsLeftOut() throws Exception {
		AppPageActivity page = app.start("name=\"Ads\"", "<advertising adtype=\"ad\" adname=\"other\" id=\"a1\">" + ALWAYS
				+ "</advertising><page name=\"p\"><ad x=\"0\" y=\"0\" width=\"320\" height=\"50\" adname=\"other\" adid=\"a1\"/>"
				+ "<label x=\"0\" y=\"60\" width=\"100\" height=\"20\" text=\"after\"/></page>");
		// The ad element for the unknown platform creates no view, so the label after it is the
		// first in labelList and adViewList stays empty.
		assertEquals("after", page.labelList.get(0).getText().toString());
		assertEquals(0, page.adViewList.size());
		assertTrue(app.device.until(() -> page.adView != null, 5000));
		assertEquals(View.INVISIBLE, page.adView.getVisibility()); // no ad arrives: the placeholder comes later
	}

	@Test
	public void adElementsShowTheirPlatformsAd() throws Exception {
		AppPageActivity page = app.start("name=\"Ads\"", "<page name=\"p\">"
				+ "<ad x=\"0\" y=\"0\" width=\"320\" height=\"50\" adname=\"admobile\" adid=\"a1\"/>"
				+ "<ad x=\"0\" y=\"60\" width=\"320\" height=\"50\" adname=\"mobisage\" adid=\"a2\"/>"
				+ "<ad x=\"0\" y=\"120\" width=\"320\" height=\"50\" adname=\"smartmad\" adid=\"a3\" bannerid=\"b\"/></page>");
		// Each index names the private field checked on the ad view for the matching element
		// below.
		String[] sdks = { "adm", "ams", "asm" };
		for (int i = 0; i < 3; i++) {
			XsAd ad = page.adViewList.get(i);
			// The elements sit at y 0, 60 and 120 with height 50, so element i is expected at
			// 60*i.
			assertPlace(ad, 60 * i, 50);
			assertTrue(ReflectionHelpers.getField(ad, sdks[i]) != null);
			TextView loading = ReflectionHelpers.getField(ad, "infoTextView");
			assertEquals(MultiLanguage.txt_LoadingAD(), loading.getText().toString());
			// the loading text goes once the ad arrives, but for smartmad's
			assertEquals(i == 2 ? View.VISIBLE : View.INVISIBLE, loading.getVisibility());
		}
	}
}
