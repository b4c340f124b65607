// Stand-in for the build host (DefaultConfig.ServerPath), which can't be had: one small HTTP server
// on 127.0.0.1 that serves a data folder and answers the calls the app makes, computed from the
// request and the data it holds:
//   AppXml.aspx?appguid=G                  data/apps/G.xml
//   DiscussListXml.aspx?appguid=G          the topics posted for G (held in memory)
//   PublishDiscuss.aspx?appid=G            POST title, content (base-64), author: adds a topic
//   DiscussXml.aspx?id=N                   the replies to topic N
//   ReplyDiscuss.aspx?id=N                 POST content (base-64), author: adds a reply
//   getWeather.aspx?city=C                 data/weather/C.xml (a <string> list), else an empty list
//   GetAirLines.aspx?startcity=&lastcity=&date=yyyy-MM-dd or y-M-d
//                                          the rows of data/airlines.xml between the two cities
//                                          whose week (digits 1-7, Monday = 1) holds that date's day
//   any other path                         the file under data/
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class BuildHost {
	private final File data;
	private final HttpServer server;
	private final Map<String, List<Topic>> topics = new HashMap<>();
	private final List<Topic> allTopics = new ArrayList<>();

	static class Post {
		String author, content, publishtime;
	}

	static class Topic extends Post {
		String id, title;
		final List<Post> replies = new ArrayList<>();
	}

	private BuildHost(File data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static BuildHost start(File data) throws IOException {
		return new BuildHost(data);
	}

	/** The address the app takes as DefaultConfig.ServerPath. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(1);
			Map<String, String> q = form(ex.getRequestURI().getRawQuery());
			if (ex.getRequestMethod().equals("POST")) {
				q.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII)));
			}
			byte[] reply = answer(path, q);
			if (reply == null) {
				ex.sendResponseHeaders(404, -1);
			} else {
				ex.sendResponseHeaders(200, reply.length);
				try (OutputStream os = ex.getResponseBody()) {
					os.write(reply);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private synchronized byte[] answer(String path, Map<String, String> q) throws Exception {
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		switch (path) {
		case "AppXml.aspx":
			return file("apps/" + q.get("appguid") + ".xml");
		case "PublishDiscuss.aspx": {
			Topic t = new Topic();
			t.id = String.valueOf(allTopics.size() + 1);
			t.title = q.get("title");
			t.content = q.get("content");
			t.author = q.get("author");
			t.publishtime = now;
			allTopics.add(t);
			topics.computeIfAbsent(q.get("appid"), k -> new ArrayList<>()).add(0, t);
			return t.id.getBytes(StandardCharsets.UTF_8);
		}
		case "ReplyDiscuss.aspx": {
			Post p = new Post();
			p.content = q.get("content");
			p.author = q.get("author");
			p.publishtime = now;
			topic(q.get("id")).replies.add(p);
			return "1".getBytes(StandardCharsets.UTF_8);
		}
		case "DiscussListXml.aspx":
			sb.append("<discuss>");
			for (Topic t : topics.getOrDefault(q.get("appguid"), List.of())) {
				sb.append("<item id=\"").append(t.id).append("\" title=\"").append(t.title)
						.append("\" author=\"").append(esc(t.author)).append("\" replyno=\"").append(t.replies.size())
						.append("\" publishtime=\"").append(t.publishtime).append("\">").append(t.content).append("</item>");
			}
			return (sb + "</discuss>").getBytes(StandardCharsets.UTF_8);
		case "DiscussXml.aspx":
			sb.append("<reply>");
			for (Post p : topic(q.get("id")).replies) {
				sb.append("<item author=\"").append(esc(p.author)).append("\" publishtime=\"").append(p.publishtime)
						.append("\">").append(p.content).append("</item>");
			}
			return (sb + "</reply>").getBytes(StandardCharsets.UTF_8);
		case "getWeather.aspx": {
			byte[] city = file("weather/" + q.get("city") + ".xml");
			return city != null ? city : (sb + "<ArrayOfString/>").getBytes(StandardCharsets.UTF_8);
		}
		case "GetAirLines.aspx": {
			String day = String.valueOf(LocalDate.parse(q.get("date"), DateTimeFormatter.ofPattern("y-M-d")).getDayOfWeek().getValue());
			sb.append("<airlines>");
			NodeList rows = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new File(data, "airlines.xml")).getElementsByTagName("airline");
			for (int i = 0; i < rows.getLength(); i++) {
				Element row = (Element) rows.item(i);
				if (row.getAttribute("startcity").equals(q.get("startcity"))
						&& row.getAttribute("lastcity").equals(q.get("lastcity"))
						&& row.getAttribute("week").contains(day)) {
					sb.append("<airline");
					NamedNodeMap attrs = row.getAttributes();
					for (int a = 0; a < attrs.getLength(); a++) {
						sb.append(' ').append(attrs.item(a).getNodeName()).append("=\"")
								.append(esc(attrs.item(a).getNodeValue())).append('"');
					}
					sb.append("/>");
				}
			}
			return (sb + "</airlines>").getBytes(StandardCharsets.UTF_8);
		}
		default:
			return file(path);
		}
	}

	private Topic topic(String id) {
		return allTopics.get(Integer.parseInt(id) - 1);
	}

	private byte[] file(String path) throws IOException {
		File f = new File(data, path);
		return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
	}

	private static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		if (s != null && !s.isEmpty()) {
			for (String pair : s.split("&")) {
				int eq = pair.indexOf('=');
				m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return m;
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}
}
