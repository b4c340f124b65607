/*
 * Holds one item's title, link and raw pubDate, each starting as an empty string.
 */
package xs.RSS;

// RSS 的一个条目
public class RSSItem {
    private String title = "";
    private String link = "";
    private String pubDate = "";

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    // "yyyy-MM-dd HH:mm:ss"格式的发布时间
    public String getPubDate() {
        // DateUtil reformats the date on each call, and the stored raw text stays unchanged.
        return DateUtil.getSimpleDateFormat(pubDate);
    }
}
