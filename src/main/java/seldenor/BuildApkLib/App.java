/*
 * Reads the app definition, an XML document made of pages, a screen size and an optional
 * advertising element, and unless the definition ships inside the package, first asks the server
 * whether a newer version exists. The constructor either posts OnCheckUpdateFinish at once (static
 * mode) or starts a TH_CHECKUPDATE thread. OnDone then either starts TH_UPDATE, which downloads
 * the new version's images and saves the XML and its version, or reports that the check is
 * finished. GetApp parses files/app.xml or assets/app.xml into the fields the getters return.
 * curState ties the phases together: once it is asNormal, a late check result is dropped.
 */
package seldenor.BuildApkLib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.util.ByteArrayBuffer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import xs.Thread.IXsRunThread;
import xs.Thread.XsRunThread;
import xs.Utils.XsFileAdapter;

// 应用：读取应用定义（由页面组成的XML文档），并向服务器检查、下载新版本
public class App implements IXsRunThread
{
	/**
	 * asCheckUpdate while the server check runs, asUpdate while the downloads run, and asNormal
	 * once a definition is in use; OnDone reads it to decide whether a thread's result still
	 * matters.
	 */
	public enum AppState
	{
		asNormal, asCheckUpdate, asUpdate
	}

	/**
	 * Starts as asCheckUpdate; the constructor sets asNormal at once in static mode, and GetApp
	 * sets it after a successful parse.
	 */
	public AppState curState = AppState.asCheckUpdate;

	public static final String APP_XML = "app.xml"; // 应用定义文件名
	/**
	 * Codes handed to XsRunThread; OnExecute and OnDone get them back as `what` and branch on
	 * them.
	 */
	final int TH_CHECKUPDATE = 1;
	final int TH_UPDATE = 2;

	private Activity activity;
	private IApp iApp;
	private String appGuid;
	private Document xmlDoc;
	private List<AppPage> appPages = new ArrayList<AppPage>();
	private List<String> pageList = new ArrayList<String>(); // 页面浏览历史
	private String appName = "";
	private String appVer = "";
	private String appDesc = "";
	private boolean fullScreen;
	/**
	 * Used until GetApp reads the width and height attributes; if an attribute is missing, intAttr
	 * keeps these defaults.
	 */
	private int appSupportWidth = 480;
	private int appSupportHeight = 800;
	private boolean hasAd;
	/**
	 * Replaced only when the definition has an advertising element; otherwise this empty
	 * Advertising stays and hasAd is false.
	 */
	private Advertising ad = new Advertising();

	/**
	 * waitDlg exists only in dynamic mode. OnDone creates progressDlg before it starts TH_UPDATE,
	 * and the TH_UPDATE branch of OnExecute writes progress into it, so that order must be kept.
	 */
	AlertDialog waitDlg;
	ProgressDialog progressDlg;

	public App(Activity activity, String appGuid)
	{
		this.activity = activity;
		// The activity must implement IApp, or this cast throws ClassCastException.
		this.iApp = (IApp) activity;
		this.appGuid = appGuid;
		// Registered before any thread or posted callback starts, so those callbacks can already
		// reach the app through Global.
		Global.setApp(this);

		// On the first run this writes the default config, so the later read and update of its
		// "ver" node find a file.
		if (!new File(activity.getFilesDir(), Global.CONFIG_XML).exists())
		{
			XsFileAdapter.WriteDoc(activity, Global.CONFIG_XML, Global.getDefaultXml());
		}

		if (Global.isStaticLoad())
		{
			// 应用定义随包发布，无需检查更新；构造返回后再回调
			curState = AppState.asNormal;
			// Posting defers the callback until after the constructor returns, so the caller
			// already holds this App when OnCheckUpdateFinish runs.
			new Handler().post(new Runnable()
			{
				public void run()
				{
					iApp.OnCheckUpdateFinish();
				}
			});
		}
		else
		{
			waitDlg = Global.showWaitDlg(activity, MultiLanguage.txt_CheckUpdateApp());
			// The TH_CHECKUPDATE code sends the thread into the server check branch of OnExecute
			// and OnDone.
			new XsRunThread(this, new Bundle(), TH_CHECKUPDATE);
		}
	}

	// 读取应用定义：动态加载时优先用已下载的 files/app.xml，否则用 assets/app.xml
	public boolean GetApp()
	{
		// Any failure, such as a missing file, bad XML, a non-numeric width or an unparsable
		// timerange date, returns false. It skips OnUpdateFinish and leaves curState as it was.
		// Fields assigned before the failure keep their new values.
		try
		{
			File file = new File(activity.getFilesDir(), APP_XML);
			// In static mode an already downloaded copy is ignored and only the packaged assets
			// copy is read.
			InputStream in = (!Global.isStaticLoad() && file.exists()) ? new FileInputStream(file)
					: activity.getAssets().open(APP_XML);
			try
			{
				xmlDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			}
			finally
			{
				in.close();
			}

			Element root = xmlDoc.getDocumentElement();
			NodeList pages = root.getElementsByTagName("page");
			// A definition with no page element fails before the name, size or pages are touched,
			// although xmlDoc already holds the parsed document.
			if (pages.getLength() == 0)
			{
				return false;
			}
			appName = root.getAttribute("name");
			appVer = root.getAttribute("ver");
			appDesc = root.getAttribute("desc");
			// Only the exact value "1" turns full screen on; a missing attribute reads as "" and
			// gives false.
			fullScreen = root.getAttribute("fullscreen").equals("1");
			appSupportWidth = intAttr(root, "width", 480);
			appSupportHeight = intAttr(root, "height", 800);

			// Cleared so that a second GetApp call replaces the pages instead of appending
			// duplicates.
			appPages.clear();
			for (int i = 0; i < pages.getLength(); i++)
			{
				Element page = (Element) pages.item(i);
				// getElementsByTagName matches page elements at any depth, in document order; a
				// missing left or right attribute gives an empty string.
				appPages.add(new AppPage(page.getAttribute("name"), page.getAttribute("left"),
						page.getAttribute("right")));
			}

			NodeList ads = root.getElementsByTagName("advertising");
			hasAd = ads.getLength() > 0;
			if (hasAd)
			{
				// Only the first advertising element is used.
				ad = getAdFromXml((Element) ads.item(0));
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
		curState = AppState.asNormal;
		iApp.OnUpdateFinish();
		return true;
	}

	/**
	 * adtype is compared case-insensitively: "google" gives atGoogle, "ad" gives atAd, and
	 * anything else, including a missing attribute, gives atImage. Height, position and showtime
	 * default to 0. Each timerange is parsed as yyyy-MM-dd HH:mm:ss, and a malformed date throws
	 * ParseException, which GetApp turns into false.
	 */
	private Advertising getAdFromXml(Element e) throws Exception
	{
		Advertising a = new Advertising();
		a.setAppGuid(appGuid);
		a.setAdId(e.getAttribute("id"));
		String adtype = e.getAttribute("adtype");
		if (adtype.equalsIgnoreCase("google"))
			a.setAdtype(Advertising.AdType.atGoogle);
		else if (adtype.equalsIgnoreCase("ad"))
			a.setAdtype(Advertising.AdType.atAd);
		else
			a.setAdtype(Advertising.AdType.atImage);
		a.setAdname(e.getAttribute("adname"));
		a.setBannerId(e.getAttribute("bannerid"));
		a.setContent(e.getAttribute("content"));
		a.setUrl(e.getAttribute("url"));
		a.setHeight(intAttr(e, "height", 0));
		a.setPosition(intAttr(e, "position", 0));
		a.setShowtime(intAttr(e, "showtime", 0));

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		NodeList ranges = e.getElementsByTagName("timerange");
		for (int i = 0; i < ranges.getLength(); i++)
		{
			Element r = (Element) ranges.item(i);
			a.getTimeRanges().add(new TimeRange(df.parse(r.getAttribute("begin")), df.parse(r.getAttribute("end"))));
		}
		return a;
	}

	/**
	 * DOM returns "" for a missing attribute, so width="160" gives 160 and an absent width gives
	 * def; a non-numeric value throws NumberFormatException to the caller.
	 */
	private static int intAttr(Element e, String name, int def)
	{
		String v = e.getAttribute(name);
		return v.length() > 0 ? Integer.parseInt(v) : def;
	}

	/**
	 * Reads the whole response into memory in 4096-byte chunks, growing the buffer from capacity
	 * 1, and stops when read returns 0 or -1.
	 */
	private static byte[] download(String url) throws IOException
	{
		InputStream in = new URL(url).openStream();
		ByteArrayBuffer bab = new ByteArrayBuffer(1);
		byte[] buffer = new byte[4096];
		int count;
		try
		{
			while ((count = in.read(buffer)) > 0)
			{
				bab.append(buffer, 0, count);
			}
		}
		finally
		{
			in.close();
		}
		return bab.toByteArray();
	}

	/**
	 * TH_CHECKUPDATE returns an empty Bundle when the versions match or on any error. When the
	 * server's ver differs from the ver stored in the config, it returns xml, ver and images. Any
	 * difference counts, not only a higher number: server "2" against config "3" still updates.
	 */
	@Override
	public Bundle OnExecute(Bundle bData, int what)
	{
		switch (what)
		{
		case TH_CHECKUPDATE:
			Bundle bd = new Bundle();
			try
			{
				String xml = new String(download(Global.serverAddr + "AppXml.aspx?appguid=" + appGuid), "UTF-8");
				Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new InputSource(new StringReader(xml))).getDocumentElement();
				String ver = root.getAttribute("ver");
				if (!ver.equals(XsFileAdapter.getConfigNodeTxt(activity, Global.CONFIG_XML, "ver")))
				{
					// 新版本需要下载的图片：各元素的背景图和广告内容
					ArrayList<String> images = new ArrayList<String>();
					// "*" matches every element below the root. An advertising element supplies
					// its content attribute and every other element its background attribute.
					// contains() drops duplicates, so each image is fetched once.
					NodeList all = root.getElementsByTagName("*");
					for (int i = 0; i < all.getLength(); i++)
					{
						Element e = (Element) all.item(i);
						String img = e.getAttribute(e.getNodeName().equals("advertising") ? "content" : "background");
						if (img.length() > 0 && !images.contains(img))
						{
							images.add(img);
						}
					}
					bd.putString("xml", xml);
					bd.putString("ver", ver);
					bd.putStringArrayList("images", images);
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace(); // 服务器不可达：用本地的应用定义
			}
			return bd;
		case TH_UPDATE:
			try
			{
				// Each path is fetched from serverAddr plus the path and saved under its last
				// segment, so "images/a.png" becomes "a.png" in the private files directory.
				// Progress i+1 counts against the maximum that OnDone set to images.size(). An
				// IOException stops the remaining downloads and the XML is never written.
				ArrayList<String> images = bData.getStringArrayList("images");
				for (int i = 0; i < images.size(); i++)
				{
					String img = images.get(i);
					byte[] data = download(Global.serverAddr + img);
					FileOutputStream fos = activity.openFileOutput(img.substring(img.lastIndexOf("/") + 1),
							Context.MODE_PRIVATE);
					try
					{
						fos.write(data);
					}
					finally
					{
						fos.close();
					}
					progressDlg.setProgress(i + 1);
				}
				// 定义保存成功才记下新版本号，否则下次启动再下载
				if (XsFileAdapter.WriteDoc(activity, APP_XML, bData.getString("xml")))
				{
					XsFileAdapter.setConfigNodeValue(activity, Global.CONFIG_XML, Global.getDefaultXml(), "ver",
							bData.getString("ver"));
				}
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}
			// The input Bundle goes back unchanged; OnDone does not read it for TH_UPDATE.
			return bData;
		}
		return bData;
	}

	@Override
	public void OnDone(int what, Bundle ret)
	{
		switch (what)
		{
		case TH_CHECKUPDATE:
			waitDlg.dismiss();
			if (curState == AppState.asNormal)
			{
				return; // 检查时按了返回键，已用本地的应用定义
			}
			// "xml" is present only when the check found a different version; the progress
			// dialog's maximum is the number of images to fetch.
			if (ret.containsKey("xml"))
			{
				curState = AppState.asUpdate;
				progressDlg = Global.showProgressDlg(activity, MultiLanguage.txt_UpdateApp(),
						ret.getStringArrayList("images").size(), 0);
				new XsRunThread(this, ret, TH_UPDATE);
			}
			else
			{
				iApp.OnCheckUpdateFinish();
			}
			break;
		case TH_UPDATE:
			progressDlg.dismiss();
			// If GetApp has already switched to asNormal meanwhile, OnCheckUpdateFinish is not
			// called a second time.
			if (curState != AppState.asNormal)
			{
				iApp.OnCheckUpdateFinish();
			}
			break;
		}
	}

	@Override
	public void OnError(Exception ex)
	{
	}

	@Override
	public void OnBeforeExecute()
	{
	}

	@Override
	public void OnAfterExecute()
	{
	}

	public Document getXmlDoc()
	{
		return xmlDoc;
	}

	public List<AppPage> getAppPages()
	{
		return appPages;
	}

	public List<String> getPageList()
	{
		return pageList;
	}

	public String getAppName()
	{
		return appName;
	}

	public String getAppVer()
	{
		return appVer;
	}

	public String getAppDesc()
	{
		return appDesc;
	}

	public String getAppGuid()
	{
		return appGuid;
	}

	public boolean isFullScreen()
	{
		return fullScreen;
	}

	public int getAppSupportWidth()
	{
		return appSupportWidth;
	}

	public int getAppSupportHeight()
	{
		return appSupportHeight;
	}

	/**
	 * True means the definition comes from the package assets and no update check is made.
	 */
	public boolean isAssets()
	{
		return Global.isStaticLoad();
	}

	public boolean isHasAd()
	{
		return hasAd;
	}

	public Advertising getAd()
	{
		return ad;
	}
}
