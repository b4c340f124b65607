package seldenor.BuildApkLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RssTest {
	/**
	 * Three items, the first with a non-ASCII title to check UTF-8 decoding. The last test builds
	 * variants by text surgery, so the first "</item>" must close the first item.
	 */
	private static final String FEED = "<?xml version=\"1.0\" encoding=\"utf-8\"?><rss version=\"2.0\"><channel><title>News</title>"
			+ "<item><title>第一条</title><link>http://news.example/1</link><pubDate>Tue, 01 Dec 2026 08:00:00 GMT</pubDate></item>"
			+ "<item><title>Second</title><link>http://news.example/2</link><pubDate>Wed, 02 Dec 2026 09:30:00 GMT</pubDate></item>"
			+ "<item><title>Third</title><link>http://news.example/3</link><pubDate>Thu, 03 Dec 2026 10:00:00 GMT</pubDate></item>"
			+ "</channel></rss>";

	/**
	 * Captured at construction, before utc() runs, so restore() puts back whatever zone the JVM
	 * had.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private final TestApp app;

	/**
	 * JUnit builds a fresh instance per test, so each test gets its own temporary folder and host,
	 * with feed.xml already in it.
	 */
	public RssTest() throws Exception {
		app = new TestApp().file("feed.xml", FEED);
	}

	@Before
	public void utc() {
		// The pubDates are GMT, so in UTC each shown time keeps the pubDate's clock time whatever
		// the machine's zone.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
	}

	@After
	public void restore() {
		TimeZone.setDefault(zone);
	}

	/**
	 * attrs is inserted verbatim and url unescaped, so attrs must be empty or whole attributes,
	 * and url must hold no XML special characters.
	 */
	private static String rss(String attrs, String url) {
		return "<rss x=\"0\" y=\"0\" width=\"300\" height=\"200\" " + attrs + "><rssurl>" + url + "</rssurl></rss>";
	}

	/**
	 * i follows the order of the rss elements in the page.
	 */
	private ListView list(int i) {
		return app.page().rssViewList.get(i).getRssListView();
	}

	/**
	 * An adapter is taken as the sign that the feed loaded; the failure tests expect it to stay
	 * null.
	 */
	private boolean loaded(int i) {
		return list(i).getAdapter() != null;
	}

	/**
	 * Builds the row afresh with no convertView; in each row child 0 is the title and child 1 the
	 * time.
	 */
	private TextView line(int list, int item, int line) {
		ListView lv = list(list);
		return (TextView) ((LinearLayout) lv.getAdapter().getView(item, null, lv)).getChildAt(line);
	}

	@Test
	public void theFeedListsItsItemsUpToMaxnum() throws Exception {
		// Two widgets on the same feed: the first coloured and capped at two items, the second
		// with no attributes, listing all three.
		app.start("name=\"Rss\"", "<page name=\"p\">"
				+ rss("titlecolor=\"ff0000\" timecolor=\"0000ff\" maxnum=\"2\"", app.host.url() + "feed.xml")
				+ rss("", app.host.url() + "feed.xml") + "</page>");
		// The fetches happen off the main thread; until polls for up to ten seconds, running the
		// main looper between tries.
		assertTrue(app.device.until(() -> loaded(0) && loaded(1), 10000));

		assertEquals(2, list(0).getAdapter().getCount());
		assertEquals(3, list(1).getAdapter().getCount());
		assertEquals("第一条", line(0, 0, 0).getText().toString());
		// The six-digit colour attribute comes out with full alpha, e.g. "ff0000" gives
		// 0xffff0000.
		assertEquals(0xffff0000, line(0, 0, 0).getCurrentTextColor());
		assertEquals("2026-12-02 09:30:00", line(0, 1, 1).getText().toString());
		assertEquals(0xff0000ff, line(0, 1, 1).getCurrentTextColor());
		// A loading dialog must have been shown while the feeds loaded, and closed once they had.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void tappingAnItemOpensItsLinkInTheBrowser() throws Exception {
		app.start("name=\"Rss\"", "<page name=\"p\">" + rss("", app.host.url() + "feed.xml") + "</page>");
		assertTrue(app.device.until(() -> loaded(0), 10000));

		// Position 1 is the second item, so its link is the one expected to load.
		View item = list(0).getAdapter().getView(1, null, list(0));
		list(0).performItemClick(item, 1, 1);
		app.device.run();

		WebBrowser browser = (WebBrowser) app.device.top();
		assertEquals("http://news.example/2", shadowOf(browser.webview).getLastLoadedUrl());
		Dialog loading = ShadowDialog.getLatestDialog();
		// At 50% progress the loading dialog stays up; at 80% it is gone, so it closes at a
		// threshold between these.
		shadowOf(browser.webview).getWebChromeClient().onProgressChanged(browser.webview, 50);
		assertTrue(loading.isShowing());
		shadowOf(browser.webview).getWebChromeClient().onProgressChanged(browser.webview, 80);
		app.device.run();
		assertFalse(loading.isShowing());
	}

	@Test
	public void anUnreachableFeedSaysSoAndShowsNoList() throws Exception {
		// Nothing listens on port 1 of the loopback, so the fetch fails quickly.
		app.start("name=\"Rss\"", "<page name=\"p\">" + rss("", "http://127.0.0.1:1/feed.xml") + "</page>");
		// Waits on the toast, since no adapter ever comes.
		assertTrue(app.device.until(() -> ShadowToast.getTextOfLatestToast() != null, 10000));

		assertEquals(MultiLanguage.txt_GetRSSFail(), ShadowToast.getTextOfLatestToast());
		assertNull(list(0).getAdapter());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aDeclarationInSingleQuotesListsTooAndABrokenFeedSaysSo() throws Exception {
		// Every double quote becomes a single one, the XML declaration's included; the count of 3
		// shows that such a feed still parses.
		app.file("single.xml", FEED.replace('"', '\''));
		// Cut before the first "</item>", so the document ends inside the first item and cannot
		// parse.
		app.file("broken.xml", FEED.substring(0, FEED.indexOf("</item>")));
		app.start("name=\"Rss\"", "<page name=\"p\">" + rss("", app.host.url() + "single.xml")
				+ rss("", app.host.url() + "broken.xml") + "</page>");
		// The two fetches race, so the test waits for both outcomes.
		assertTrue(app.device.until(() -> loaded(0) && ShadowToast.getTextOfLatestToast() != null, 10000));
		assertEquals(3, list(0).getAdapter().getCount());
		assertEquals(MultiLanguage.txt_DecodeRSSFail(), ShadowToast.getTextOfLatestToast());
		assertNull(list(1).getAdapter());
		// Every dialog either widget showed must have been closed.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d.isShowing());
		}
	}
}
