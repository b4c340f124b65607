/*
 * Keeps parsed items in the order they are added. getItem throws IndexOutOfBoundsException outside
 * 0..getItemCount()-1.
 */
package xs.RSS;

import java.util.ArrayList;
import java.util.List;

// 解析后的 RSS 频道：条目列表
public class RSSFeed {
    private List<RSSItem> itemList = new ArrayList<RSSItem>();

    public void addItem(RSSItem item) {
        itemList.add(item);
    }

    public RSSItem getItem(int location) {
        return itemList.get(location);
    }

    public int getItemCount() {
        return itemList.size();
    }
}
