// The start command's runner (README): starts `main` on the device stand-in and prints the page it
// shows. With -Ddata=FOLDER it first starts the build-host stand-in on that folder and loads the app
// dynamically from it.
package device;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import java.io.File;

import host.BuildHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import seldenor.BuildApkLib.AppPageActivity;

@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		String data = System.getProperty("data", "");
		Device device = data.isEmpty() ? Device.start("http://127.0.0.1:1/", true)
				: Device.start(BuildHost.start(new File(data)).url(), false);
		if (!device.until(() -> device.top() instanceof AppPageActivity, 30000)) {
			System.out.println("no page shown");
			return;
		}
		Activity page = device.top();
		System.out.println("page " + page.getIntent().getStringExtra("pagename"));
		ViewGroup layout = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < layout.getChildCount(); i++) {
			View v = layout.getChildAt(i);
			AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) v.getLayoutParams();
			System.out.println("  " + v.getClass().getSimpleName()
					+ (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "")
					+ " at " + lp.x + "," + lp.y + " size " + lp.width + "x" + lp.height);
		}
	}
}
