// Stand-in for the device's system side: Robolectric 4.18.1 on SDK 35 is the device; this class does
// the host's part and no more. It points DefaultConfig at the build host, builds `main`, hands each
// started activity's intent on to a new activity as Android would (applying the manifest's
// screenOrientation, which Robolectric parses but does not apply), finishes what has finished,
// hands `main` its result when it comes back to the front, and runs the main looper for timers
// and XsRunThread replies. It never destroys `main`: its onDestroy calls System.exit.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.ctc.paas.Aabce5687889a4d4e8.DefaultConfig;
import com.ctc.paas.Aabce5687889a4d4e8.main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class Device {
	/** The back stack, `main` first. */
	public final List<Activity> activities = new ArrayList<>();
	/** Intents that no activity of this app takes (a browser's, say), in the order they came. */
	public final List<Intent> external = new ArrayList<>();
	private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
	private final Application app = RuntimeEnvironment.getApplication();
	private Activity resultFrom;
	private Intent resultRequest;
	private int resultRequestCode;
	private int resultCode = Activity.RESULT_CANCELED;
	private Intent resultData;

	/** Starts `main` with the build host at serverPath, loading the definition statically or not. */
	public static Device start(String serverPath, boolean staticLoad) {
		DefaultConfig.ServerPath = serverPath;
		DefaultConfig.StaticLoad = staticLoad;
		Device device = new Device();
		device.launch(new Intent(device.app, main.class), -1);
		device.run();
		return device;
	}

	public main main() {
		return (main) activities.get(0);
	}

	public Activity top() {
		return activities.get(activities.size() - 1);
	}

	/** Runs the main looper and the activity changes it brings, until nothing more happens. */
	public void run() {
		boolean changed = true;
		while (changed) {
			shadowOf(Looper.getMainLooper()).idle();
			changed = false;
			IntentForResult next;
			while ((next = shadowOf(activities.get(0)).getNextStartedActivityForResult()) != null) {
				launch(next.intent, next.requestCode);
				changed = true;
			}
			for (Activity a : new ArrayList<>(activities)) {
				if (a != activities.get(0) && a.isFinishing()) {
					finish(a);
					changed = true;
				}
			}
			// Android gives a result to whichever activity asked for it; here only main receives
			// it, and only once it is alone on the stack.
			if (resultRequest != null && activities.size() == 1) {
				resultRequest = null;
				shadowOf(main()).callOnActivityResult(resultRequestCode, resultCode, resultData);
				changed = true;
			}
		}
	}

	/** Runs until the condition holds, waiting in real time for threads and timers; false on timeout. */
	public boolean until(BooleanSupplier condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			run();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** The user presses a key: the foreground activity takes it. */
	public void press(int keyCode) {
		top().onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		run();
	}

	private void launch(Intent intent, int requestCode) {
		ComponentName component = intent.getComponent();
		// An implicit intent is only recorded here; Android would resolve it to another app or
		// throw ActivityNotFoundException.
		if (component == null) {
			external.add(intent);
			return;
		}
		try {
			Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
			controller.get().setRequestedOrientation(
					app.getPackageManager().getActivityInfo(component, 0).screenOrientation);
			activities.add(controller.get());
			controllers.put(controller.get(), controller);
			if (requestCode >= 0) {
				resultFrom = controller.get();
				resultRequest = intent;
				resultRequestCode = requestCode;
			}
			controller.setup();
		} catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private void finish(Activity a) {
		if (a == resultFrom) {
			resultCode = shadowOf(a).getResultCode();
			resultData = shadowOf(a).getResultIntent();
		}
		activities.remove(a);
		controllers.remove(a).pause().stop().destroy();
	}
}
