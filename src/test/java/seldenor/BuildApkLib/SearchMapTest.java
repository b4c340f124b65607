/*
 * Tests the search and map widgets by the URL each last loaded into its private webview, read by
 * reflection. The search widget loads its engine with the content at start and with the typed text
 * on a click, and its EditText draws its own border. The map widget builds a static map URL from
 * flytomark and marklist, or from GPS positions fed through the shadow LocationManager.
 */
package seldenor.BuildApkLib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import xs.GoogleMap.XsMapView;
import xs.View.XsWebSearch;

@RunWith(RobolectricTestRunner.class)
public class SearchMapTest {
	/**
	 * Every expected map URL starts with this, followed by the centre and any markers.
	 */
	private static final String MAP = "http://maps.google.com/maps/api/staticmap?zoom=14&size=480x480&sensor=true&center=";

	private final TestApp app;

	public SearchMapTest() throws Exception {
		app = new TestApp();
	}

	/**
	 * The field is read by the name "webview", so renaming it in either widget breaks these tests.
	 */
	private static String loaded(Object view) {
		return shadowOf((WebView) ReflectionHelpers.getField(view, "webview")).getLastLoadedUrl();
	}

	@Test
	public void theSearchLoadsTheEngineWithTheContentThenWithWhatIsTyped() throws Exception {
		// content is given encoded: the box must show it decoded, and the engine URL must get it
		// as percent-encoded UTF-8.
		app.start("name=\"S\"", "<page name=\"p\"><search x=\"0\" y=\"0\" width=\"320\" height=\"400\""
				+ " searchengine=\"http://search.example/?q=\" content=\"5aSp5rCU\"/></page>");
		XsWebSearch search = app.page().websearchList.get(0);
		EditText box = ReflectionHelpers.getField(search, "editTextSearch");
		assertEquals("天气", box.getText().toString());
		assertEquals("http://search.example/?q=%E5%A4%A9%E6%B0%94", loaded(search));

		// Typing and then clicking the image button searches again; plain ASCII text is appended
		// unescaped.
		box.setText("robolectric");
		((View) ReflectionHelpers.getField(search, "imageButtonSearch")).performClick();
		assertEquals("http://search.example/?q=robolectric", loaded(search));
	}

	@Test
	public void theSearchBoxDrawsItsBorderAtItsEdgesAndItsTextFilled() throws Exception {
		app.start("name=\"S\"", "<page name=\"p\"><search x=\"0\" y=\"0\" width=\"320\" height=\"400\"/></page>");
		EditText box = ReflectionHelpers.getField(app.page().websearchList.get(0), "editTextSearch");
		// The text paint is FILL, while the border comes from separate drawLine calls.
		assertEquals(Paint.Style.FILL, box.getPaint().getStyle());

		// Laid out at 200x50 and scrolled 30 to the right. The border follows the scroll: left x =
		// 30, right x = 30 + 199 = 229, bottom y = 49.
		box.layout(0, 0, 200, 50);
		box.scrollTo(30, 0); // long text scrolls the canvas
		List<String> lines = new ArrayList<>();
		// Only drawLine is recorded; every other draw call goes to the plain Canvas.
		box.draw(new Canvas() {
			@Override
			public void drawLine(float x1, float y1, float x2, float y2, Paint paint) {
				lines.add((int) x1 + "," + (int) y1 + "-" + (int) x2 + "," + (int) y2);
			}
		});
		// The border is expected in the order bottom, right, left, top.
		assertEquals(List.of("30,49-229,49", "229,0-229,49", "30,0-30,49", "30,0-229,0"), lines);
	}

	@Test
	public void theMapCentresOnFlytomarkWithAMarkerPerPoint() throws Exception {
		app.start("name=\"M\"", "<page name=\"p\"><map x=\"0\" y=\"0\" width=\"320\" height=\"400\""
				+ " flytomark=\"39.9:116.4\" marklist=\"39.91:116.41,31.2:121.5\"/></page>");
		// flytomark "lat:lng" becomes the centre "lat,lng"; each comma-separated marklist entry
		// becomes one &markers=lat,lng, in order.
		assertEquals(MAP + "39.9,116.4&markers=39.91,116.41&markers=31.2,121.5", loaded(app.page().mapViewList.get(0)));
	}

	/**
	 * A GPS-provider fix at the given coordinates, stamped with the current time.
	 */
	private static Location at(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	@Test
	public void withGpsTheMapCentresOnTheDeviceAndFollowsIt() throws Exception {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// Set before start, so the first map load centres on this fix.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(22.5, 114.1));
		app.start("name=\"M\"", "<page name=\"p\"><map x=\"0\" y=\"0\" width=\"320\" height=\"400\" enablegps=\"1\"/></page>");
		XsMapView map = app.page().mapViewList.get(0);
		assertEquals(MAP + "22.5,114.1", loaded(map));

		// Delivered to the registered listeners; run() then drains the looper so the map reloads
		// on the new centre.
		shadowOf(lm).simulateLocation(at(23.1, 113.3));
		app.device.run();
		assertEquals(MAP + "23.1,113.3", loaded(map));
	}
}
