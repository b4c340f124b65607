/*
 * SAX callbacks build an RSSFeed. An item start tag opens a new RSSItem, and its title, link and
 * pubDate children fill it. Its end tag adds it to the feed, and text is buffered between tags.
 */
package xs.RSS;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

// RSS 2.0 的 SAX 解析：每个 item 的 title、link、pubDate
public class RSSHandler extends DefaultHandler {
    private RSSFeed feed = new RSSFeed();
    private RSSItem item;
    private StringBuilder text = new StringBuilder();

    public RSSFeed getFeed() {
        return feed;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (qName.equals("item")) {
            item = new RSSItem();
        }
        // Reset at every start tag, so an end tag sees only the text since the most recent start
        // tag.
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // The channel's own title and link come outside any item and are skipped here.
        if (item == null) {
            return;
        }
        String value = text.toString().trim();
        if (qName.equals("title")) {
            item.setTitle(value);
        } else if (qName.equals("link")) {
            item.setLink(value);
        } else if (qName.equals("pubDate")) {
            item.setPubDate(value);
        } else if (qName.equals("item")) {
            feed.addItem(item);
            item = null;
        }
    }
}
