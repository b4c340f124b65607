/*
 * Tests the update check against a BuildHost serving src/test/resources/host. A newer definition
 * there is downloaded with its images and opened, and the same version downloads nothing. Pressing
 * back while the check hangs builds from the local definition and ignores the late answer. One
 * test checks that XsFileAdapter keeps config nodes across saves. tearDown stops the host and
 * restores the static DefaultConfig.AppGuid, which the tests share.
 */
package seldenor.BuildApkLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.KeyEvent;

import com.ctc.paas.Aabce5687889a4d4e8.DefaultConfig;

import device.Device;
import host.BuildHost;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xs.Utils.XsFileAdapter;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	/**
	 * Its files folder is where downloaded files are expected to land.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final BuildHost host;
	/**
	 * Saved so that a test which changes the static AppGuid can have it put back in tearDown.
	 */
	private final String guid = DefaultConfig.AppGuid;

	public UpdateTest() throws Exception {
		// Each test instance starts its own host on a free port.
		host = BuildHost.start(new File("src/test/resources/host"));
	}

	@After
	public void tearDown() {
		host.stop();
		// Without this, the "same-ver" guid would leak into later tests in the same JVM.
		DefaultConfig.AppGuid = guid;
	}

	@Test
	public void aNewerDefinitionIsDownloadedWithItsImagesAndOpened() {
		Device device = Device.start(host.url(), false);
		// main checks for an update first, so the page appears only after that check finishes.
		assertTrue(device.until(() -> device.top() instanceof AppPageActivity, 10000));

		AppPageActivity page = (AppPageActivity) device.top();
		assertEquals("news", page.pageName);
		assertEquals("News", page.labelList.get(0).getText().toString());
		assertTrue(new File(app.getFilesDir(), "banner.png").isFile());
		assertTrue(new File(app.getFilesDir(), "app.xml").isFile());
		// The saved config's ver is expected to take the downloaded definition's version.
		assertEquals("1.03", XsFileAdapter.getConfigNodeTxt(app, Global.CONFIG_XML, "ver"));
	}

	@Test
	public void settingAConfigNodeKeepsTheOthersSaved() {
		// a context whose raw resource is the default config
		Context ctx = new ContextWrapper(app) {
			@Override
			public Resources getResources() {
				Resources r = app.getResources();
				return new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
					@Override
					public InputStream openRawResource(int id) {
						return new ByteArrayInputStream("<config><ver>1.00</ver><name>app</name></config>".getBytes());
					}
				};
			}
		};
		// Two sets in a row on the same file: the second must keep the first's value, as the two
		// gets check.
		assertTrue(XsFileAdapter.setConfigNodeTxt(ctx, "settings.xml", 1, "ver", "1.05"));
		assertTrue(XsFileAdapter.setConfigNodeTxt(ctx, "settings.xml", 1, "name", "player"));
		assertEquals("1.05", XsFileAdapter.getConfigNodeTxt(ctx, "settings.xml", "ver"));
		assertEquals("player", XsFileAdapter.getConfigNodeTxt(ctx, "settings.xml", "name"));
	}

	@Test
	public void theSameVersionDownloadsNothing() {
		// The host then serves apps/same-ver.xml, whose version is expected to match the local
		// 1.02, so nothing is downloaded.
		DefaultConfig.AppGuid = "same-ver";
		Device device = Device.start(host.url(), false);
		assertTrue(device.until(() -> device.top() instanceof AppPageActivity, 10000));

		assertEquals("home", ((AppPageActivity) device.top()).pageName);
		assertFalse(new File(app.getFilesDir(), "banner.png").exists());
		assertFalse(new File(app.getFilesDir(), "app.xml").exists());
		assertEquals("1.02", XsFileAdapter.getConfigNodeTxt(app, Global.CONFIG_XML, "ver"));
	}

	@Test
	public void backDuringTheCheckBuildsFromWhatIsLocal() throws Exception {
		// This socket never answers until accept is called later, so the app's request stays
		// pending and the check cannot finish.
		try (ServerSocket slowHost = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			Device device = Device.start("http://127.0.0.1:" + slowHost.getLocalPort() + "/", false);
			// Still checking, with only main on the back stack.
			assertEquals(App.AppState.asCheckUpdate, Global.getApp().curState);
			assertEquals(1, device.activities.size());

			// Back during the check makes the app build the local definition, whose first page is
			// "home".
			device.press(KeyEvent.KEYCODE_BACK);
			assertEquals(2, device.activities.size());
			assertEquals("home", ((AppPageActivity) device.top()).pageName);

			// the check's late answer: a newer definition, which opens no second page
			try (Socket s = slowHost.accept(); OutputStream out = s.getOutputStream()) {
				// The late reply is the newer definition under the original guid, the same file
				// the download test gets.
				byte[] body = Files.readAllBytes(new File("src/test/resources/host/apps/" + guid + ".xml").toPath());
				// A minimal HTTP/1.0 response; closing the socket after the body ends it.
				out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + body.length + "\r\n\r\n")
						.getBytes(StandardCharsets.US_ASCII));
				out.write(body);
			}
			// The condition never holds, so this just runs the device for about a second while the
			// reply is handled; the false result is ignored.
			device.until(() -> false, 1000);
			// The late answer must neither open a second page nor save app.xml.
			assertEquals(2, device.activities.size());
			assertFalse(new File(app.getFilesDir(), "app.xml").exists());
		}
	}
}
