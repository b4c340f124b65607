/*
 * Holds the begin and end dates given to the constructor and returns them as stored, without
 * checking their order.
 */
package seldenor.BuildApkLib;

import java.util.Date;

// 广告显示的时间段
public class TimeRange
{
	private Date begin;
	private Date end;

	public TimeRange(Date begin, Date end)
	{
		this.begin = begin;
		this.end = end;
	}

	public Date getBegin()
	{
		return begin;
	}

	public Date getEnd()
	{
		return end;
	}
}
