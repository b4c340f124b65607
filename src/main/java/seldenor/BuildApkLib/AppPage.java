/*
 * Holds a page name and the names of the pages reached by swiping left or right, all set only in
 * the constructor.
 */
package seldenor.BuildApkLib;

// 应用的一个页面：名称，以及左右滑动时打开的页面（没有时为""）
public class AppPage
{
	private String pageName;
	private String left;
	private String right;

	public AppPage(String pageName, String left, String right)
	{
		this.pageName = pageName;
		this.left = left;
		this.right = right;
	}

	public String getPageName()
	{
		return pageName;
	}

	public String getLeft()
	{
		return left;
	}

	public String getRight()
	{
		return right;
	}
}
