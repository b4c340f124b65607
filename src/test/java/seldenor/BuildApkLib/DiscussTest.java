/*
 * Robolectric tests of the discussion element. Topics are first posted straight to the test host
 * with XsHttpPost, with title and content Base64-encoded. The tests then check that the list loads
 * and refreshes, that an unreadable reply empties the list, that the new-topic and reply dialogs
 * require every field, and that the detail view opens and closes. Private views are read by
 * reflection and looked up by field name.
 */
package seldenor.BuildApkLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ctc.paas.Aabce5687889a4d4e8.DefaultConfig;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import xs.HttpPost.XsHttpPost;
import xs.View.XsDiscussView;

@RunWith(RobolectricTestRunner.class)
public class DiscussTest {
	private final TestApp app;

	public DiscussTest() throws Exception {
		app = new TestApp();
	}

	private void publish(String title, String content, String author) throws Exception {
		Map<String, String> form = new HashMap<>();
		// Title and content travel as Base64 of their UTF-8 bytes, while the author is sent as
		// plain text.
		form.put("title", ConvertBase64.encode(title.getBytes(StandardCharsets.UTF_8)));
		form.put("content", ConvertBase64.encode(content.getBytes(StandardCharsets.UTF_8)));
		form.put("author", author);
		// The response is closed at once; only the stored topic matters to the tests.
		XsHttpPost.getInputStreamByPost(app.host.url() + "PublishDiscuss.aspx?appid=" + DefaultConfig.AppGuid, form,
				"UTF-8").close();
	}

	private XsDiscussView start() throws Exception {
		app.start("name=\"Board\"", "<page name=\"p\"><discuss x=\"0\" y=\"0\" width=\"320\" height=\"400\"/></page>");
		return app.page().discussViewList.get(0);
	}

	private static <T> T field(XsDiscussView view, String name) {
		return ReflectionHelpers.getField(view, name);
	}

	/**
	 * Used as a polling condition: true once the list's adapter holds exactly count rows.
	 */
	private boolean rows(XsDiscussView view, String list, int count) {
		return ((ListView) field(view, list)).getAdapter().getCount() == count;
	}

	/** The views of a kind under v, depth first. */
	private static <T extends View> List<T> views(View v, Class<T> kind, List<T> found) {
		// A view of the wanted kind is collected without searching its children; other ViewGroups
		// are searched depth first.
		if (kind.isInstance(v)) {
			found.add(kind.cast(v));
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				views(((ViewGroup) v).getChildAt(i), kind, found);
			}
		}
		return found;
	}

	/** The texts of a list row. */
	private static String row(XsDiscussView view, String list, int i) {
		ListView lv = field(view, list);
		StringBuilder sb = new StringBuilder();
		// getView with no recycled view builds a fresh row, and its texts are joined with a
		// trailing '|', for example "title|author|content|" followed by the timestamp.
		for (TextView t : views(lv.getAdapter().getView(i, null, lv), TextView.class, new ArrayList<>())) {
			sb.append(t.getText()).append('|');
		}
		return sb.toString();
	}

	/** Fills the input dialog's boxes and presses its positive button. */
	private void fill(AlertDialog input, String... values) {
		// Boxes come in layout order, so values[i] fills the i-th box; boxes beyond the values
		// keep their text.
		List<EditText> boxes = views(input.getWindow().getDecorView(), EditText.class, new ArrayList<>());
		for (int i = 0; i < values.length; i++) {
			boxes.get(i).setText(values[i]);
		}
		input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the button queued, such as the request and the list reload.
		app.device.run();
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void theListShowsEachTopicAndRefreshReloadsIt() throws Exception {
		publish("第一个话题", "内容", "张三");
		XsDiscussView view = start();
		assertTrue(app.device.until(() -> rows(view, "listViewDiscuss", 1), 10000));
		String row = row(view, "listViewDiscuss", 0);
		assertTrue(row, row.startsWith("第一个话题|张三|内容|20"));

		publish("Second", "text", "li");
		((View) field(view, "buttonRefresh")).performClick();
		assertTrue(app.device.until(() -> rows(view, "listViewDiscuss", 2), 10000));
		// The newest topic comes first in the list.
		assertTrue(row(view, "listViewDiscuss", 0).startsWith("Second|li|text|"));

		// a reply the list can't be read from empties it
		app.file("broken/DiscussListXml.aspx", "<discuss><item id=\"1\"");
		Global.serverAddr = app.host.url() + "broken/";
		((View) field(view, "buttonRefresh")).performClick();
		assertTrue(app.device.until(() -> rows(view, "listViewDiscuss", 0), 10000));
		assertEquals(0, ((ListView) field(view, "listViewDiscuss")).getCount());
	}

	@Test
	public void aNewTopicNeedsTitleContentAndAuthor() throws Exception {
		XsDiscussView view = start();
		((View) field(view, "buttonNew")).performClick();

		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		// Empty content makes the dialog show the must-fill message and stay open.
		fill(input, "标题", "", "王五");
		assertEquals(MultiLanguage.txt_TitleContentAuthorMustFill(), message());
		assertTrue(input.isShowing());

		fill(input, "标题", "你好，世界", "王五");
		assertFalse(input.isShowing());
		assertTrue(app.device.until(() -> rows(view, "listViewDiscuss", 1), 10000));
		assertTrue(row(view, "listViewDiscuss", 0).startsWith("标题|王五|你好，世界|"));
	}

	@Test
	public void aTopicShowsItsRepliesAndTakesANewOne() throws Exception {
		publish("Topic", "body", "an");
		XsDiscussView view = start();
		assertTrue(app.device.until(() -> rows(view, "listViewDiscuss", 1), 10000));

		ListView topics = field(view, "listViewDiscuss");
		// Clicking row 0 opens the topic's detail view with its title and an empty reply list.
		topics.performItemClick(topics.getAdapter().getView(0, null, topics), 0, 0);
		app.device.run();
		assertEquals(View.VISIBLE, ((View) field(view, "rlDetail")).getVisibility());
		assertEquals("Topic", ((TextView) field(view, "titleTextView")).getText().toString());
		assertTrue(rows(view, "listViewReply", 0));

		((View) field(view, "buttonReply")).performClick();
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		fill(input, "", "赵六");
		assertEquals(MultiLanguage.txt_ContentAuthorMustFill(), message());
		assertTrue(input.isShowing());
		fill(input, "回复内容", "赵六");
		assertTrue(app.device.until(() -> rows(view, "listViewReply", 1), 10000));
		// The regex removes everything from the first "20dd-" on, which strips the timestamp so
		// the author and the reply text can be compared.
		assertEquals("赵六|" + MultiLanguage.txt_ReplyCaption() + "\n回复内容|",
				row(view, "listViewReply", 0).replaceAll("20\\d\\d-.*", ""));

		((View) field(view, "buttonBack")).performClick();
		assertEquals(View.INVISIBLE, ((View) field(view, "rlDetail")).getVisibility());
		assertEquals(View.VISIBLE, ((View) field(view, "rlDiscuss")).getVisibility());
	}
}
