/*
 * Robolectric tests of how pages are rendered and navigated. They check that positions and sizes
 * are scaled by the ratio of the 320x470 screen to the definition's size, along with colours, text
 * styles, Base64 texts, input types and web addresses. They also cover the web wait dialog,
 * buttons that open a page or end the app, back through the history with an exit dialog, swipes to
 * the left and right pages, and the options menu.
 */
package seldenor.BuildApkLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
	/**
	 * Two pages linked through left and right; a button's text content names its target page, and
	 * "end" ends the app.
	 */
	private static final String NAV = "<page name=\"a\" left=\"\" right=\"b\">"
			+ "<button x=\"0\" y=\"0\" width=\"100\" height=\"40\" text=\"To b\">b</button></page>"
			+ "<page name=\"b\" left=\"a\" right=\"\">"
			+ "<button x=\"0\" y=\"0\" width=\"100\" height=\"40\" text=\"Quit\">end</button></page>";

	private final TestApp app;

	public PagesTest() throws Exception {
		app = new TestApp();
	}

	private AppPageActivity nav() throws Exception {
		return app.start("name=\"Nav\" desc=\"navigation\" fullscreen=\"0\"", NAV);
	}

	/**
	 * Compares position and size as one "x,y wxh" string, so a failure shows all four values.
	 */
	private static void assertPlace(TextView v, int x, int y, int w, int h) {
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) v.getLayoutParams();
		assertEquals(x + "," + y + " " + w + "x" + h, lp.x + "," + lp.y + " " + lp.width + "x" + lp.height);
	}

	@Test
	public void elementsAppearScaledWithTheirColoursSizesAndStyles() throws Exception {
		// the screen is 320x470: a definition made for 160x235 is scaled by two
		AppPageActivity page = app.start("name=\"Els\" fullscreen=\"1\" width=\"160\" height=\"235\"",
				"<page name=\"p\" backgroundcolor=\"00ff00\">"
						+ "<label x=\"5\" y=\"10\" width=\"50\" height=\"20\" textcolor=\"ff0000\" textsize=\"10\" textstyle=\"BI\" text=\"5Lit5paH\"/>"
						+ "<label x=\"0\" y=\"30\" width=\"50\" height=\"20\" text=\"plain text\"/>"
						+ "<text x=\"0\" y=\"50\" width=\"80\" height=\"20\" hint=\"name\" inputtype=\"4\">MTIz</text>"
						+ "<button x=\"0\" y=\"70\" width=\"40\" height=\"20\" text=\"Go\" textcolor=\"0000ff\"/>"
						+ "<image x=\"0\" y=\"90\" width=\"40\" height=\"0\" backgroundcolor=\"ffffff\"/>"
						+ "<web x=\"0\" y=\"100\" width=\"160\" height=\"100\">www.example.com%2Fa%20b</web></page>");

		TextView label = page.labelList.get(0);
		assertEquals("中文", label.getText().toString());
		// Scaled by two: x 5, y 10, w 50, h 20 become 10, 20, 100, 40, and textsize 10 becomes 20.
		assertPlace(label, 10, 20, 100, 40);
		assertEquals(0xffff0000, label.getCurrentTextColor());
		assertEquals(20f, label.getTextSize(), 0.01f);
		assertEquals(Typeface.BOLD_ITALIC, label.getTypeface().getStyle());
		// Text that isn't Base64, such as "plain text" with its space, is shown unchanged.
		assertEquals("plain text", page.labelList.get(1).getText().toString());

		EditText text = page.textList.get(0);
		assertEquals("123", text.getText().toString());
		assertEquals("name", text.getHint().toString());
		assertEquals(InputType.TYPE_CLASS_NUMBER, text.getInputType());

		Button button = page.buttonList.get(0);
		assertEquals("Go", button.getText().toString());
		assertEquals(0xff0000ff, button.getCurrentTextColor());
		// y 70 and width 40 scale to 140 and 80; the height 20 doubles to 40.
		assertPlace(button, 0, 140, 80, 40);

		AbsoluteLayout.LayoutParams image = (AbsoluteLayout.LayoutParams) page.imageList.get(0).getLayoutParams();
		// A zero height becomes 1 px instead of 0.
		assertEquals(1, image.height);
		assertEquals(0xff00ff00, ((ColorDrawable) page.abslayout.getBackground()).getColor());
		assertEquals("http://www.example.com/a b", shadowOf(page.webList.get(0)).getLastLoadedUrl());
	}

	@Test
	public void theWebWaitDialogGoesOnceThePagesWebElementsLoad() throws Exception {
		AppPageActivity page = app.start("name=\"W\"", "<page name=\"p\"><web x=\"0\" y=\"0\" width=\"100\" height=\"50\"></web>"
				+ "<web x=\"0\" y=\"50\" width=\"100\" height=\"50\">a.example</web>"
				+ "<web x=\"0\" y=\"100\" width=\"100\" height=\"50\">b.example</web></page>");
		for (WebView web : page.webList.subList(1, 3)) { // the first has no address and loads nothing
			shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		}
		// Once every web element with an address reports 100 percent, no shown dialog may still be
		// showing.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d.isShowing());
		}
	}

	@Test
	public void aButtonOpensThePageItNamesAndEndEndsTheApp() throws Exception {
		nav().buttonList.get(0).performClick();
		app.device.run();
		assertEquals("b", app.page().pageName);
		// Page b opens on top of page a, so two activities are on the device.
		assertEquals(2, app.device.activities.size());

		app.page().buttonList.get(0).performClick();
		app.device.run();
		// "end" closes page b and finishes the main activity.
		assertEquals(1, app.device.activities.size());
		assertTrue(app.device.main().isFinishing());
	}

	@Test
	public void backReturnsThroughTheHistoryAndAsksOnTheFirstPage() throws Exception {
		nav().buttonList.get(0).performClick();
		app.device.run();
		app.device.press(KeyEvent.KEYCODE_BACK);
		assertEquals("a", app.page().pageName);
		// Back pops page b, which leaves one entry in the page history.
		assertEquals(1, Global.getApp().getPageList().size());

		app.device.press(KeyEvent.KEYCODE_BACK);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		// The negative button keeps the app on page a; the positive button further down exits it.
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		app.device.run();
		assertFalse(exit.isShowing());
		assertEquals("a", app.page().pageName);

		app.device.press(KeyEvent.KEYCODE_BACK);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.device.run();
		assertTrue(app.device.main().isFinishing());
	}

	private void swipe(float fromX, float toX) {
		AppPageActivity page = app.page();
		// Sends down, move and up events along y 200 within 20 ms, which the page treats as a
		// horizontal swipe.
		page.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		page.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
		page.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, 200, 0));
		app.device.run();
	}

	@Test
	public void aSwipeOpensTheLeftOrRightPage() throws Exception {
		nav();
		swipe(250, 50); // leftwards: page a names no left page
		assertEquals("a", app.page().pageName);
		swipe(50, 250); // rightwards
		assertEquals("b", app.page().pageName);
		swipe(250, 50);
		assertEquals("a", app.page().pageName);
	}

	@Test
	public void theOptionsMenuClosesOrTellsAboutTheApp() throws Exception {
		AppPageActivity page = nav();
		// Menu item 1 shows the about dialog, which must contain the app name, its description and
		// "test".
		shadowOf(page).clickMenuItem(1);
		String about = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(about, about.contains("Nav") && about.contains("test") && about.contains("navigation"));

		shadowOf(page).clickMenuItem(0);
		app.device.run();
		assertTrue(app.device.main().isFinishing());
	}
}
