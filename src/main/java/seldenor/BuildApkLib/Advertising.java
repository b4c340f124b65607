/*
 * Holds one advertisement's settings as a plain mutable bean of identifiers, type, content, link,
 * display figures and time ranges. No setter validates or converts its argument, so any value,
 * including null, is stored exactly as given. Unset int fields stay 0, and unset strings stay
 * null.
 */
package seldenor.BuildApkLib;

import java.util.ArrayList;
import java.util.List;

public class Advertising
{
	/**
	 * Stored as given by setAdtype; this class attaches no behaviour to any of the three kinds.
	 */
	public enum AdType{atImage, atGoogle, atAd};
	
	private String adId; // 广告id
	private AdType adtype;
	private String content;
	private String bannerId;
	private String adname;
	private String appGuid;
	
	private String url;
	
	private int height; // 广告显示高度
	private int position; // 广告在那一侧
	private int showtime; // 广告显示逗留的时间
	
	private List<TimeRange> timeRanges;
	
	public Advertising()
	{
		// Starts as an empty list, so getTimeRanges returns a non-null list until setTimeRanges
		// replaces it.
		timeRanges = new ArrayList<TimeRange>();
	}
	
	public void setAppGuid(String appGuid)
	{
		this.appGuid = appGuid;
	}

	public String getAppGuid()
	{
		return appGuid;
	}

	public void setAdtype(AdType adtype)
	{
		this.adtype = adtype;
	}

	public AdType getAdtype()
	{
		return adtype;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public String getContent()
	{
		return content;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getUrl()
	{
		return url;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	public int getHeight()
	{
		return height;
	}

	public void setPosition(int position)
	{
		this.position = position;
	}

	public int getPosition()
	{
		return position;
	}

	public void setTimeRanges(List<TimeRange> timeRanges)
	{
		// Keeps the caller's list reference itself, so later changes to that list show up here;
		// null is also accepted.
		this.timeRanges = timeRanges;
	}

	public List<TimeRange> getTimeRanges()
	{
		// Returns the held list rather than a copy, so callers may add ranges to it directly.
		return timeRanges;
	}

	public void setAdname(String adname)
	{
		this.adname = adname;
	}

	public String getAdname()
	{
		return adname;
	}

	public void setAdId(String id)
	{
		this.adId = id;
	}

	public String getAdId()
	{
		return adId;
	}

	public void setShowtime(int showtime)
	{
		this.showtime = showtime;
	}

	public int getShowtime()
	{
		return showtime;
	}

	public void setBannerId(String bannerId)
	{
		this.bannerId = bannerId;
	}

	public String getBannerId()
	{
		return bannerId;
	}
}
