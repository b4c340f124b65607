/*
 * Starts the app with static load and an unreachable server, then checks the first page of the
 * definition shipped with the app: its name, first label, first button and the app's name.
 */
package seldenor.BuildApkLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void mainOpensTheFirstPageOfTheShippedDefinition() {
		Device device = Device.start("http://127.0.0.1:1/", true);

		assertTrue(device.top() instanceof AppPageActivity);
		AppPageActivity page = (AppPageActivity) device.top();
		assertEquals("home", page.pageName);
		assertEquals("欢迎使用", page.labelList.get(0).getText().toString());
		assertEquals("About", page.buttonList.get(0).getText().toString());
		assertEquals("App Player", Global.getApp().getAppName());
	}
}
