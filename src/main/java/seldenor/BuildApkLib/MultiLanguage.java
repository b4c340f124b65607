/*
 * Supplies each user-facing string of the app in the language chosen through setLanguage, keeping
 * that choice in one static field shared by all callers. Each txt_ method switches on that field
 * and returns a fixed literal. The cn and en values have their own text, while hk, jp and any
 * other value reach the default branch, which repeats the Chinese text. setLanguage has to run
 * before the first txt_ call, because a switch over a null enum throws NullPointerException.
 */
package seldenor.BuildApkLib;

public class MultiLanguage
{
	/**
	 * The supported language codes; only cn and en have their own strings, so hk and jp read
	 * Chinese text through the default branches.
	 */
	public static enum Language
	{
		cn, en, hk, jp
	}
	
	/**
	 * Process-wide selection read by every txt_ method; it starts as null. A change takes effect
	 * on the next lookup, so text already placed on screen keeps the old language until it is
	 * fetched again.
	 */
	private static Language language;
	
	/**
	 * Stores the choice without any check; passing null puts the class back in the state where
	 * every txt_ call throws.
	 */
	public static void setLanguage(Language value)
	{
		language = value;
	}
	
	/**
	 * Returns null until setLanguage has been called.
	 */
	public static Language getLanguage()
	{
		return language;
	}
	
	/**
	 * Label ending in a colon, which is full-width in the Chinese text, so the server address can
	 * follow it directly.
	 */
	public static String txt_ServerPath()
	{
		// Declared without a value; the default branch is what lets the compiler accept s as
		// definitely assigned at the return, and every method below relies on the same shape.
		String s;
		// The same pattern repeats in every lookup: en picks the English literal, and cn and the
		// default branch return identical Chinese text, so a jp selection yields the cn string
		// here.
		switch (language)
		{
			case cn:
				s = "服务器地址：";
				break;
			case en:
				s = "Server Path:";
				break;
			// Reached by hk and jp; it duplicates the cn text, so those languages fall back to
			// Chinese rather than to English.
			default:
				s = "服务器地址：";
				break;
		}
		return s;
	}
	
	public static String txt_OK()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "确定";
				break;
			case en:
				s = "OK";
				break;
			default:
				s = "确定";
				break;
		}
		return s;
	}
	
	public static String txt_Cancel()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "取消";
				break;
			case en:
				s = "Cancel";
				break;
			default:
				s = "取消";
				break;
		}
		return s;
	}
	
	/**
	 * Progress text ending in an ellipsis; the loading messages that follow share this form, each
	 * naming what is being fetched.
	 */
	public static String txt_LoadingList()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "正在获取列表...";
				break;
			case en:
				s = "Loading List...";
				break;
			default:
				s = "正在获取列表...";
				break;
		}
		return s;
	}
	
	public static String txt_LoadingVideo()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "正在加载视频...";
				break;
			case en:
				s = "Loading Video...";
				break;
			default:
				s = "正在加载视频...";
				break;
		}
		return s;
	}
	
	public static String txt_LoadingAudio()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "正在加载音频...";
				break;
			case en:
				s = "Loading Audio...";
				break;
			default:
				s = "正在加载音频...";
				break;
		}
		return s;
	}
	
	public static String txt_InstallingApplication()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "正在安装应用...";
				break;
			case en:
				s = "Installing Application...";
				break;
			default:
				s = "正在安装应用...";
				break;
		}
		return s;
	}
	
	public static String txt_InputSearchKeyWords()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "请输入查询关键字";
				break;
			case en:
				s = "Input search key words";
				break;
			default:
				s = "请输入查询关键字";
				break;
		}
		return s;
	}
	
	/**
	 * The platform name is part of the literal itself, so nothing is expected after the colon,
	 * unlike the other Title labels.
	 */
	public static String txt_TitleSystemType()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "系统类型 : Android";
				break;
			case en:
				s = "System Type: Android";
				break;
			default:
				s = "系统类型 : Android";
				break;
		}
		return s;
	}
	
	/**
	 * The Chinese label pads its three characters with double spaces, as txt_TitleVersion does,
	 * while the English label has no padding.
	 */
	public static String txt_TitleAuthor()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "创  建  人 :";
				break;
			case en:
				s = "Author:";
				break;
			default:
				s = "创  建  人 :";
				break;
		}
		return s;
	}
	
	/**
	 * Gives the same English text as txt_AppVer but a different Chinese label, so merging the two
	 * would change the Chinese output.
	 */
	public static String txt_TitleVersion()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "版  本  号 :";
				break;
			case en:
				s = "Version:";
				break;
			default:
				s = "版  本  号 :";
				break;
		}
		return s;
	}
	
	public static String txt_TitleDate()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "创建时间 :";
				break;
			case en:
				s = "Date:";
				break;
			default:
				s = "创建时间 :";
				break;
		}
		return s;
	}
	
	/**
	 * Phrased as a yes-or-no question, unlike txt_CloseApplication, which is a plain action label.
	 */
	public static String txt_ExitSystem()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "是否退出系统？";
				break;
			case en:
				s = "Close System?";
				break;
			default:
				s = "是否退出系统？";
				break;
		}
		return s;
	}
	
	public static String txt_CloseApplication()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "退出应用";
				break;
			case en:
				s = "Close Application";
				break;
			default:
				s = "退出应用";
				break;
		}
		return s;
	}
	
	public static String txt_QuitFullScreen()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "退出全屏";
				break;
			case en:
				s = "Quit Full Screen";
				break;
			default:
				s = "退出全屏";
				break;
		}
		return s;
	}
	
	/**
	 * The English text drops the request to wait that the Chinese text carries.
	 */
	public static String txt_LoadingRSS()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "正在加载请稍候...";
				break;
			case en:
				s = "Loading...";
				break;
			default:
				s = "正在加载请稍候...";
				break;
		}
		return s;
	}
	
	/**
	 * Error for feed content that could not be interpreted, kept separate from txt_GetRSSFail,
	 * which covers a fetch that failed.
	 */
	public static String txt_DecodeRSSFail()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "解释RSS内容失败，RSS编码不正确！";
				break;
			case en:
				s = "Decode RSS Fail, RSS code uncorrect!";
				break;
			default:
				s = "解释RSS内容失败，RSS编码不正确！";
				break;
		}
		return s;
	}
	
	public static String txt_GetRSSFail()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "获取RSS内容失败，请检查网络连接，或RSS服务器是否可用!";
				break;
			case en:
				s = "Get RSS Fail, please check network or RSS server invalid!";
				break;
			default:
				s = "获取RSS内容失败，请检查网络连接，或RSS服务器是否可用!";
				break;
		}
		return s;
	}
	
	/**
	 * Navigation caption with its own Chinese wording, distinct from txt_Back even though both
	 * describe going back.
	 */
	public static String txt_BrowserPrior()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "后退";
				break;
			case en:
				s = "Prior";
				break;
			default:
				s = "后退";
				break;
		}
		return s;
	}
	
	public static String txt_BrowserForward()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "前进";
				break;
			case en:
				s = "Forward";
				break;
			default:
				s = "前进";
				break;
		}
		return s;
	}
	
	public static String txt_BrowserReload()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "刷新";
				break;
			case en:
				s = "Reload";
				break;
			default:
				s = "刷新";
				break;
		}
		return s;
	}
	
	public static String txt_Back()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "返回";
				break;
			case en:
				s = "Back";
				break;
			default:
				s = "返回";
				break;
		}
		return s;
	}
	
	/**
	 * WebBrowser passes this text to its wait dialog while a page loads.
	 */
	public static String txt_LoadingWeb()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "正在加载网页...";
				break;
			case en:
				s = "Loading web...";
				break;
			default:
				s = "正在加载网页...";
				break;
		}
		return s;
	}
	
	public static String txt_AboutApplication()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "关于本应用...";
				break;
			case en:
				s = "About...";
				break;
			default:
				s = "关于本应用...";
				break;
		}
		return s;
	}
	
	public static String txt_AppName()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "应用名：";
				break;
			case en:
				s = "App Name:";
				break;
			default:
				s = "应用名：";
				break;
		}
		return s;
	}
	
	/**
	 * Shares its English text with txt_TitleVersion, but it has a shorter Chinese label without
	 * padding.
	 */
	public static String txt_AppVer()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "版本：";
				break;
			case en:
				s = "Version:";
				break;
			default:
				s = "版本：";
				break;
		}
		return s;
	}
	
	public static String txt_AppDesc()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "描述：";
				break;
			case en:
				s = "Description:";
				break;
			default:
				s = "描述：";
				break;
		}
		return s;
	}
	
	public static String txt_UpdateApp()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "获取升级应用信息...";
				break;
			case en:
				s = "Get Update Info...";
				break;
			default:
				s = "获取升级应用信息...";
				break;
		}
		return s;
	}
	
	public static String txt_CheckUpdateApp()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "正在检查应用版本...";
				break;
			case en:
				s = "Check App Version...";
				break;
			default:
				s = "正在检查应用版本...";
				break;
		}
		return s;
	}
	
	public static String txt_SelectLeaveCity()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "选择出发城市";
				break;
			case en:
				s = "Select Leave City";
				break;
			default:
				s = "选择出发城市";
				break;
		}
		return s;
	}
	
	public static String txt_SelectDestCity()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "选择到达城市";
				break;
			case en:
				s = "Select Dest City";
				break;
			default:
				s = "选择到达城市";
				break;
		}
		return s;
	}
	
	public static String txt_FlyDate()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "航班日期";
				break;
			case en:
				s = "Fly Date";
				break;
			default:
				s = "航班日期";
				break;
		}
		return s;
	}
	
	public static String txt_SelectLeaveDate()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "选择出发日期";
				break;
			case en:
				s = "Select Leave Date";
				break;
			default:
				s = "选择出发日期";
				break;
		}
		return s;
	}
	
	/**
	 * The English text mentions only loading, without the flight wording that the Chinese text
	 * includes.
	 */
	public static String txt_LoadingAirLine()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "正在查询航班请等待...";
				break;
			case en:
				s = "Loading, Please Wait...";
				break;
			default:
				s = "正在查询航班请等待...";
				break;
		}
		return s;
	}
	
	public static String txt_Title()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "标题";
				break;
			case en:
				s = "Title";
				break;
			default:
				s = "标题";
				break;
		}
		return s;
	}
	
	public static String txt_Content()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "内容";
				break;
			case en:
				s = "Content";
				break;
			default:
				s = "内容";
				break;
		}
		return s;
	}
	
	public static String txt_Author()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "发布人";
				break;
			case en:
				s = "Author";
				break;
			default:
				s = "发布人";
				break;
		}
		return s;
	}
	
	public static String txt_PublishDiscuss()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "发表评论";
				break;
			case en:
				s = "Publish Discuss";
				break;
			default:
				s = "发表评论";
				break;
		}
		return s;
	}
	
	public static String txt_PublishingDiscuss()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "正在发表评论请等待...";
				break;
			case en:
				s = "Publish Please wait...";
				break;
			default:
				s = "正在发表评论请等待...";
				break;
		}
		return s;
	}
	
	public static String txt_Publish()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "发表";
				break;
			case en:
				s = "Publish";
				break;
			default:
				s = "发表";
				break;
		}
		return s;
	}
	
	public static String txt_GetDiscuss()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "正在获取评论请等待...";
				break;
			case en:
				s = "Get Discuss, Please wait...";
				break;
			default:
				s = "正在获取评论请等待...";
				break;
		}
		return s;
	}
	
	public static String txt_GetWeather()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "正在获取天气预报信息请等待...";
				break;
			case en:
				s = "Get Weather Report, Please wait...";
				break;
			default:
				s = "正在获取天气预报信息请等待...";
				break;
		}
		return s;
	}
	
	/**
	 * Validation message naming three required fields; txt_ContentAuthorMustFill is the two-field
	 * variant without the title.
	 */
	public static String txt_TitleContentAuthorMustFill()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "标题、内容和作者字段不能为空";
				break;
			case en:
				s = "Title Content and Author must be fill";
				break;
			default:
				s = "标题、内容和作者字段不能为空";
				break;
		}
		return s;
	}
	
	public static String txt_ReplyDiscuss()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "回复评论";
				break;
			case en:
				s = "Reply Discuss";
				break;
			default:
				s = "回复评论";
				break;
		}
		return s;
	}
	
	public static String txt_Reply()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "回复";
				break;
			case en:
				s = "Reply";
				break;
			default:
				s = "回复";
				break;
		}
		return s;
	}
	
	public static String txt_ContentAuthorMustFill()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "内容和作者字段不能为空";
				break;
			case en:
				s = "Content and Author must be fill";
				break;
			default:
				s = "内容和作者字段不能为空";
				break;
		}
		return s;
	}
	
	public static String txt_PublishingReply()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "正在回复评论请等候...";
				break;
			case en:
				s = "Publish Reply Please wait...";
				break;
			default:
				s = "正在回复评论请等候...";
				break;
		}
		return s;
	}
	
	public static String txt_GetReply()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "正在获取回复内容请等候...";
				break;
			case en:
				s = "Get Reply Please wait...";
				break;
			default:
				s = "正在获取回复内容请等候...";
				break;
		}
		return s;
	}
	
	/**
	 * Ends in a colon so it can prefix reply text, unlike the bare txt_Reply caption.
	 */
	public static String txt_ReplyCaption()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "回复:";
				break;
			case en:
				s = "Reply:";
				break;
			default:
				s = "回复:";
				break;
		}
		return s;
	}
	
	public static String txt_ReplyList()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "回复列表";
				break;
			case en:
				s = "Reply List";
				break;
			default:
				s = "回复列表";
				break;
		}
		return s;
	}
	
	public static String txt_DiscussList()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "评论列表";
				break;
			case en:
				s = "Discuss List";
				break;
			default:
				s = "评论列表";
				break;
		}
		return s;
	}
	
	public static String txt_SourceDataError()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "数据源出错";
				break;
			case en:
				s = "Data Source Error";
				break;
			default:
				s = "数据源出错";
				break;
		}
		return s;
	}
	
	public static String txt_LoadingAD()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "正在加载广告中...";
				break;
			case en:
				s = "Loading advertisement...";
				break;
			default:
				s = "正在加载广告中...";
				break;
		}
		return s;
	}
	
	public static String txt_Play()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "播放";
				break;
			case en:
				s = "Play";
				break;
			default:
				s = "播放";
				break;
		}
		return s;
	}
	
	public static String txt_Pause()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "暂停";
				break;
			case en:
				s = "Pause";
				break;
			default:
				s = "暂停";
				break;
		}
		return s;
	}
	
	public static String txt_FullScreen()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "全屏";
				break;
			case en:
				s = "Full Screen";
				break;
			default:
				s = "全屏";
				break;
		}
		return s;
	}
	
	public static String txt_Search()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "搜索";
				break;
			case en:
				s = "Search";
				break;
			default:
				s = "搜索";
				break;
		}
		return s;
	}
	
	/**
	 * Any new lookup needs the same three branches; an en branch alone would leave English users
	 * with Chinese text, because the default branch returns Chinese.
	 */
	public static String txt_Close()
	{
		String s;
		switch (language)
		{
			case cn:
				s = "关闭";
				break;
			case en:
				s = "Close";
				break;
			default:
				s = "关闭";
				break;
		}
		return s;
	}
}
