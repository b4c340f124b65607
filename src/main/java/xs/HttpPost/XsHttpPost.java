/*
 * Encodes a map as an application/x-www-form-urlencoded body, POSTs it to the URL and returns the
 * response stream, which the caller must close.
 */
package xs.HttpPost;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

// 以表单方式 POST 数据并返回应答流
public class XsHttpPost {
	public static InputStream getInputStreamByPost(String url, Map<String, String> form, String encoding)
			throws IOException {
		StringBuilder sb = new StringBuilder();
		// Pairs are joined by '&' in the map's iteration order, and each key and value is
		// URL-encoded in the given charset; {a: "x y"} gives "a=x+y".
		for (Map.Entry<String, String> entry : form.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(entry.getKey(), encoding)).append('=')
					.append(URLEncoder.encode(entry.getValue(), encoding));
		}
		byte[] body = sb.toString().getBytes(encoding);

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encoding);
		OutputStream os = conn.getOutputStream();
		try {
			os.write(body);
		} catch (IOException e) {
			// If the body can't be written, the connection is dropped and the error rethrown;
			// finally still closes the stream.
			conn.disconnect();
			throw e;
		} finally {
			os.close();
		}
		// For an HTTP error status, HttpURLConnection throws IOException here instead of returning
		// a stream.
		return conn.getInputStream();
	}
}
