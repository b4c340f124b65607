package seldenor.BuildApkLib;

import com.ctc.paas.Aabce5687889a4d4e8.DefaultConfig;

import device.Device;
import host.BuildHost;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

// A definition made by a test, served by the build-host stand-in from a data folder of its own, and
// the app started on it with dynamic load.
public class TestApp {
	public final File data;
	public final BuildHost host;
	public Device device;

	public TestApp() throws IOException {
		data = Files.createTempDirectory("host").toFile();
		host = BuildHost.start(data);
	}

	public TestApp file(String path, String content) throws IOException {
		File f = new File(data, path);
		// Creates the folders for nested paths such as "weather/Beijing.xml".
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return this;
	}

	/** Starts the app on a definition whose root attributes are attrs and whose body is pages. */
	public AppPageActivity start(String attrs, String pages) throws IOException {
		// This must be written before Device.start, because start asks the host for
		// apps/<AppGuid>.xml straight away.
		file("apps/" + DefaultConfig.AppGuid + ".xml", "<app ver=\"test\" " + attrs + ">" + pages + "</app>");
		device = Device.start(host.url(), false);
		// The result of until is ignored: if no page opens within 10 s, get(1) throws. Index 1 is
		// the first page above main.
		device.until(() -> device.activities.size() > 1, 10000);
		return (AppPageActivity) device.activities.get(1);
	}

	public AppPageActivity page() {
		return (AppPageActivity) device.top();
	}
}
