/*
 * Renders one page of an XML-described app and navigates between pages. onCreate computes scale
 * factors from the screen and design sizes. GenerateViewsFromXml then finds the page element named
 * by the "pagename" extra and turns each child element into a scaled, absolutely positioned view.
 * Clicks, flings and the back key go through OpenActivity, which cleans up and replaces this
 * activity with a new instance for the target page; a page-name list on the app object acts as the
 * back stack. Three timers post message codes to a UI-thread handler to show and remove ads until
 * hasCloseAd is set.
 */
package seldenor.BuildApkLib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import xs.AdView.IXsAdc;
import xs.AdView.XsAd;
import xs.AdView.XsAdView;
import xs.GoogleMap.XsMapView;
import xs.RSS.XsRSSView;
import xs.View.XsAirline;
import xs.View.XsDiscussView;
import xs.View.XsMediaPlayerView;
import xs.View.XsVideoView;
import xs.View.XsWeatherReport;
import xs.View.XsWebSearch;

/**
 * Implements the gesture listener so horizontal swipes can change page. Implements IXsAdc so the
 * ad side can report a load through AfterLoadAd and a close through HasCloseAd.
 */
public class AppPageActivity extends Activity implements GestureDetector.OnGestureListener, IXsAdc {
	/**
	 * Root container for the page. Every generated view is added with AbsoluteLayout.LayoutParams
	 * whose pixel x, y, width and height are already multiplied by the zoom rates.
	 */
	AbsoluteLayout abslayout;
	GestureDetector detector;

	/**
	 * Position of the matched element among all page elements in the document. onFling uses the
	 * same index into getAppPages(), so both collections must list pages in the same order.
	 */
	int pageIndex;
	String pageName;
	String fromPageName;
	/**
	 * True only when the matched page is the first page element. The back key then asks to exit
	 * instead of returning to a previous page.
	 */
	boolean firstPage;
	/**
	 * Factors from design coordinates to screen pixels. y and height use heightZoomRate; x, width
	 * and text sizes use widthZoomRate. Both are 1 when the app is not full screen.
	 */
	float heightZoomRate;
	float widthZoomRate;
	/**
	 * Loading dialog shared by all web views on the page. It is created lazily by the first web
	 * element that has a URL and dismissed from the chrome client's progress callback.
	 */
	AlertDialog waitDlg;

	/**
	 * timer polls AdTask, waitAdTimer fires the placeholder ad, and removeAdTimer hides ads after
	 * the show time. Each Timer runs its tasks on its own background thread, which is why the
	 * tasks post to myHandler instead of touching views. A cancelled Timer accepts no new tasks.
	 */
	Timer timer = new Timer();
	Timer waitAdTimer = new Timer();
	Timer removeAdTimer = new Timer();
	AdTask adTask;
	WaitAdTask waitAdTask;
	RemoveAdTask removeAdTask;
	
	/**
	 * Ad view created by message 1 and added over the page. It is null until then, so every use
	 * checks it first.
	 */
	XsAdView adView;

	/**
	 * Placeholder banner with a close button. It is built by message 5 when the real ad has not
	 * reported a load in time.
	 */
	RelativeLayout aceAdView;
	/**
	 * Asset manager reused by GetResImage, the menu icons and the placeholder ad images.
	 */
	AssetManager am;
	MediaController mc;

	/**
	 * One list per element type, filled in document order as views are built. StopVideoAudio walks
	 * the video and audio lists to halt playback before the page is left.
	 */
	List<Button> buttonList;
	List<TextView> labelList;
	List<EditText> textList;
	List<ImageView> imageList;
	List<WebView> webList;
	List<XsVideoView> videoList;
	List<XsMediaPlayerView> mediaPlayerList;
	List<XsRSSView> rssViewList;
	List<XsDiscussView> discussViewList;
	List<XsMapView> mapViewList;
	List<XsAirline> airlineList;
	List<XsWebSearch> websearchList;
	List<XsWeatherReport> weatherViewList;
	List<XsAd> adViewList;

	/**
	 * Set once the page starts leaving or a real ad is removed. Each timer task and the scheduling
	 * inside the handler check it, so no new ad step starts afterwards.
	 */
	boolean hasCloseAd=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// The activity itself is the listener; onTouchEvent feeds it the touches that no child
		// view consumed.
		detector = new GestureDetector(this);
		detector.setIsLongpressEnabled(true);
		abslayout = new AbsoluteLayout(this);
		setContentView(abslayout);
		am = getResources().getAssets();
		buttonList = new ArrayList<Button>();
		labelList = new ArrayList<TextView>();
		textList = new ArrayList<EditText>();
		imageList = new ArrayList<ImageView>();
		webList = new ArrayList<WebView>();
		videoList = new ArrayList<XsVideoView>();
		mediaPlayerList = new ArrayList<XsMediaPlayerView>();
		rssViewList = new ArrayList<XsRSSView>();
		discussViewList = new ArrayList<XsDiscussView>();
		mapViewList = new ArrayList<XsMapView>();
		airlineList = new ArrayList<XsAirline>();
		websearchList = new ArrayList<XsWebSearch>();
		weatherViewList = new ArrayList<XsWeatherReport>();
		adViewList = new ArrayList<XsAd>();
		// The launching intent must carry a bundle with these keys. OpenActivity always supplies
		// both, with frompagename set to the page being left.
		pageName = getIntent().getExtras().getString("pagename");
		fromPageName = getIntent().getExtras().getString("frompagename");

		// The width scale is a plain ratio: a 720-pixel screen for a 480-pixel design gives 1.5.
		// The height scale gets getRateInc added and is then cut to two decimals, which rounds it
		// to the nearest hundredth. For example, 800 over 480 is 1.6667; plus 0.005 is 1.6717;
		// times 100 truncates to 167, giving 1.67 instead of 1.66.
		if (Global.getApp().isFullScreen()) { 
			widthZoomRate = Float.valueOf(Global.getScreenWidth())
					/ Global.getApp().getAppSupportWidth();
			heightZoomRate = (int) ((Float.valueOf(Global.getScreenHeight())
					/ Float.valueOf(Global.getApp().getAppSupportHeight()) + getRateInc()) * 100) / 100f;
		} else {
			// Without full screen, design coordinates are used as pixels unchanged.
			widthZoomRate = 1f;
			heightZoomRate = 1f;
		}
		// All views are built synchronously here, so web, feed, map and other network-backed
		// elements start their loads during onCreate.
		GenerateViewsFromXml(Global.getApp().getXmlDoc(), pageName);

	}

	/**
	 * Half of one hundredth. Adding it before truncating to two decimals turns truncation into
	 * rounding half up.
	 */
	private float getRateInc(){
		return 0.005f;
	}

	/**
	 * Resolves an image by bare file name. In asset mode only the packaged assets are read.
	 * Otherwise a file of that name in the app's private files directory wins, and assets are the
	 * fallback. An IOException is swallowed and null is returned, which callers hand straight to
	 * setBackgroundDrawable or setImageDrawable, leaving the view without an image.
	 */
	private Drawable GetResImage(boolean isAssets, String imgName) {
		Drawable drawable = null;
		try {
			if (isAssets) {
				drawable = Global.getAssetDrawable(am, imgName);
			} else {
				// The path is the files directory plus a slash plus imgName, so imgName must be a
				// bare name; every caller strips everything up to the last '/'.
				File file = new File(getFilesDir() + "/" + imgName);
				if (file.exists()) {
					drawable = Drawable.createFromPath(getFilesDir() + "/"
							+ imgName);
				} else {
					drawable = Global.getAssetDrawable(am, imgName);
				}
			}
		} catch (IOException ex) {
		}
		return drawable;
	}

	/**
	 * Builds the page named pagename. It scans page elements in order and takes the first whose
	 * name matches, ignoring case. It records that page's index, pushes the name onto the app's
	 * page list and applies the background colour. It then creates one view per recognised child
	 * element. Every parse runs inside one try, so a non-numeric number, a missing required
	 * attribute or a bad colour stops the build at that element and keeps the views already added.
	 */
	private void GenerateViewsFromXml(Document xmldoc, String pagename) {
		try {

			NodeList nodeList = xmldoc.getDocumentElement()
					.getElementsByTagName("page");
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node nd = nodeList.item(i);
				// Each page element must have a name attribute; a missing one throws, and the
				// catch at the end of the method ends the scan.
				if (nd.getAttributes().getNamedItem("name").getNodeValue()
						.equalsIgnoreCase(pagename)) {
					this.pageIndex = i;
					if (i==0){
						this.firstPage = true;
					}else{
						this.firstPage = false;
					}
					// Every visit appends, including revisits, so the list is the back stack that
					// onKeyDown pops.
					Global.getApp().getPageList().add(pagename);
					Node ipageBackgroundColorAttr = nd.getAttributes()
							.getNamedItem("backgroundcolor");
					if (ipageBackgroundColorAttr != null
							&& ipageBackgroundColorAttr.getNodeValue().length() > 0) {
						// Colours are six hex digits made opaque by adding 0xff000000. "FF0000"
						// parses to 0xFF0000 and becomes 0xFFFF0000, opaque red. An eight-digit
						// value such as "80FF0000" is beyond int range for parseInt and throws.
						abslayout.setBackgroundColor(0xff000000
								+ Integer.parseInt(ipageBackgroundColorAttr
										.getNodeValue(), 16));

					}
					// Child nodes include whitespace text and comments. These match none of the
					// element names below and are skipped.
					NodeList cnodeList = nd.getChildNodes();
					for (int j = 0; j < cnodeList.getLength(); j++) {
						Node cnd = cnodeList.item(j);
						if (cnd.getNodeName().equals("button")) {
							Button ibutton = new Button(this);
							// The tag is set here only when a name exists. The click setup further
							// down sets it again, so a clickable view always carries its ViewInfo.
							ViewInfo vi=new ViewInfo();
							Node ibuttonNameAttr = cnd.getAttributes()
									.getNamedItem("name");
							if (ibuttonNameAttr!=null){
								vi.setName(ibuttonNameAttr.getNodeValue());
								ibutton.setTag(vi);
							}
							Node ibuttonTextAttr = cnd.getAttributes()
									.getNamedItem("text");
							if (ibuttonTextAttr != null) {
								ibutton.setText(ibuttonTextAttr.getNodeValue());
							}
							Node ibuttonTextColorAttr = cnd.getAttributes()
									.getNamedItem("textcolor");
							if (ibuttonTextColorAttr != null
									&& ibuttonTextColorAttr.getNodeValue()
											.length() > 0) {
								ibutton.setTextColor(0xff000000
										+ Integer.parseInt(ibuttonTextColorAttr
												.getNodeValue(), 16));
							}
							Node ibuttonTextSizeAttr = cnd.getAttributes()
									.getNamedItem("textsize");
							if (ibuttonTextSizeAttr != null) {
								// The design size is scaled by width and divided by density
								// because setTextSize takes sp, which the platform multiplies by
								// the scaled density. Size 20, zoom 1.5 and density 1.5 give 20
								// sp, drawn as 30 pixels at normal font scale: the design size
								// times the zoom.
								ibutton.setTextSize(widthZoomRate
										* Integer.valueOf(
												ibuttonTextSizeAttr
														.getNodeValue())
												.intValue() / Global.getDensity());
							}
							Node ibuttonTextStyleAttr = cnd.getAttributes()
									.getNamedItem("textstyle");
							if (ibuttonTextStyleAttr != null) {
								int tf = 0;
								for (int t = 0; t < ibuttonTextStyleAttr
										.getNodeValue().length(); t++) {
									if (ibuttonTextStyleAttr.getNodeValue()
											.charAt(t) == 'B') {
										tf = (tf | Typeface.BOLD);
									} else if (ibuttonTextStyleAttr
											.getNodeValue().charAt(t) == 'I') {
										tf = (tf | Typeface.ITALIC);
									} else if (ibuttonTextStyleAttr
											.getNodeValue().charAt(t) == 'L') {
										TextPaint tp = ibutton.getPaint();
										tp.setUnderlineText(true);
									}
								}
								ibutton.setTypeface(Typeface.DEFAULT, tf);
							}

							// Position and size start at 0. A missing x or y pins the view to the
							// left or top edge, and a missing width or height gives a zero-sized
							// view.
							int ibuttonL = 0;
							int ibuttonT = 0;
							int ibuttonW = 0;
							int ibuttonH = 0;
							Node ibuttonXAttr = cnd.getAttributes()
									.getNamedItem("x");
							if (ibuttonXAttr != null) {
								// Scaled coordinates are truncated toward zero: x 101 at zoom 1.5
								// is 151.5, stored as 151.
								ibuttonL = (int) (Integer.valueOf(
										ibuttonXAttr.getNodeValue()).intValue() * widthZoomRate);
							}
							Node ibuttonYAttr = cnd.getAttributes()
									.getNamedItem("y");
							if (ibuttonYAttr != null) {
								ibuttonT = (int) (Integer.valueOf(
										ibuttonYAttr.getNodeValue()).intValue() * heightZoomRate);
							}
							Node ibuttonWidthAttr = cnd.getAttributes()
									.getNamedItem("width");
							if (ibuttonWidthAttr != null) {
								// A declared width that scales below one pixel, including 0, is
								// raised to 1: width 1 at zoom 0.5 truncates to 0 and becomes 1.
								// Only an absent attribute leaves the width at 0.
								if ((int) (Integer.valueOf(
										ibuttonWidthAttr.getNodeValue())
										.intValue() * widthZoomRate) == 0) {
									ibuttonW = 1;
								} else {
									ibuttonW = (int) (Integer.valueOf(
											ibuttonWidthAttr.getNodeValue())
											.intValue() * widthZoomRate);
								}
							}
							Node ibuttonHeightAttr = cnd.getAttributes()
									.getNamedItem("height");
							if (ibuttonHeightAttr != null) {
								if ((int) (Integer.valueOf(
										ibuttonHeightAttr.getNodeValue())
										.intValue() * heightZoomRate) == 0) {
									ibuttonH = 1;
								} else {
									ibuttonH = (int) (Integer.valueOf(
											ibuttonHeightAttr.getNodeValue())
											.intValue() * heightZoomRate);
								}
							}
							Node ibuttonBackgroundAttr = cnd.getAttributes()
									.getNamedItem("background");
							if (ibuttonBackgroundAttr != null
									&& ibuttonBackgroundAttr.getNodeValue()
											.length() > 0) {

								// Only the file name after the last '/' is looked up, so
								// "img/ok.png" loads "ok.png". With no slash, lastIndexOf gives -1
								// and the whole value is kept.
								ibutton
										.setBackgroundDrawable(GetResImage(
												Global.getApp().isAssets(),
												ibuttonBackgroundAttr
														.getNodeValue()
														.substring(
																ibuttonBackgroundAttr
																		.getNodeValue()
																		.lastIndexOf(
																				"/") + 1)));
								// A button with an image background shows no caption, so any text
								// attribute is cleared.
								ibutton.setText("");
							}
							// the first text child names the page to open on click
							for (int k = 0; k < cnd
									.getChildNodes().getLength(); k++) {
								if (cnd.getChildNodes().item(k)
										.getNodeType() == Node.TEXT_NODE) {
									if (cnd.getChildNodes().item(k)
											.getNodeValue().length() > 0) {
										vi.setOpenActivityName(cnd.getChildNodes().item(k)
												.getNodeValue().trim());
										ibutton.setTag(vi);
										ibutton.setOnClickListener(new Button.OnClickListener() {
											@Override
											public void onClick(View v) {
												// The target is read back from the clicked view's
												// tag rather than captured, so the listener uses
												// whatever ViewInfo the view holds at click time.
												OpenActivity(((ViewInfo) v.getTag()).getOpenActivityName());
											}
										});										
									}
									// Only the first text node counts. If it is empty the loop
									// still stops here, and the view gets no click handler.
									break;
								}
							}
							buttonList.add(ibutton);
							// AbsoluteLayout.LayoutParams takes width, height, x, y in that order.
							AbsoluteLayout.LayoutParams ibuttonlp = new AbsoluteLayout.LayoutParams(
									ibuttonW, ibuttonH, ibuttonL, ibuttonT);
							abslayout.addView(ibutton, ibuttonlp);
						} else if (cnd.getNodeName().equals("label")) {
							TextView itextView = new TextView(this);
							ViewInfo vi=new ViewInfo();
							Node itextViewNameAttr = cnd.getAttributes()
									.getNamedItem("name");
							if (itextViewNameAttr!=null){
								vi.setName(itextViewNameAttr.getNodeValue());
								itextView.setTag(vi);
							}
							Node itextViewTextAttr = cnd.getAttributes()							
									.getNamedItem("text");
							if (itextViewTextAttr != null) {
								try {
									// The text attribute is Base64 of UTF-8 text, passed through
									// Global.DeleteMLChar. If decoding or conversion throws, the
									// raw attribute is shown instead.
									itextView.setText(Global.DeleteMLChar(new String(ConvertBase64.decode(itextViewTextAttr.getNodeValue()),"UTF-8")));
								} catch (Exception ex) {
									itextView.setText(itextViewTextAttr.getNodeValue());
								}
							}
							Node itextViewTextColorAttr = cnd.getAttributes()
									.getNamedItem("textcolor");
							if (itextViewTextColorAttr != null
									&& itextViewTextColorAttr.getNodeValue()
											.length() > 0) {
								itextView.setTextColor(0xff000000
										+ Integer.parseInt(itextViewTextColorAttr
												.getNodeValue(), 16));
							}
							Node itextViewTextSizeAttr = cnd.getAttributes()
									.getNamedItem("textsize");
							if (itextViewTextSizeAttr != null) {
								itextView.setTextSize(widthZoomRate
										* Integer.valueOf(
												itextViewTextSizeAttr
														.getNodeValue())
												.intValue() / Global.getDensity());
							}
							Node itextViewTextStyleAttr = cnd.getAttributes()
									.getNamedItem("textstyle");
							if (itextViewTextStyleAttr != null) {
								int tf = 0;
								for (int t = 0; t < itextViewTextStyleAttr
										.getNodeValue().length(); t++) {
									if (itextViewTextStyleAttr.getNodeValue()
											.charAt(t) == 'B') {
										tf = (tf | Typeface.BOLD);
									} else if (itextViewTextStyleAttr
											.getNodeValue().charAt(t) == 'I') {
										tf = (tf | Typeface.ITALIC);
									} else if (itextViewTextStyleAttr
											.getNodeValue().charAt(t) == 'L') {
										TextPaint tp = itextView
												.getPaint();
										tp.setUnderlineText(true);
									}
								}
								itextView.setTypeface(Typeface.DEFAULT, tf);
							}
							int itextViewL = 0;
							int itextViewT = 0;
							int itextViewW = 0;
							int itextViewH = 0;

							Node itextViewXAttr = cnd.getAttributes()
									.getNamedItem("x");
							if (itextViewXAttr != null) {
								itextViewL = (int) (Integer.valueOf(
										itextViewXAttr.getNodeValue())
										.intValue() * widthZoomRate);
							}
							Node itextViewYAttr = cnd.getAttributes()
									.getNamedItem("y");
							if (itextViewYAttr != null) {
								itextViewT = (int) (Integer.valueOf(
										itextViewYAttr.getNodeValue())
										.intValue() * heightZoomRate);
							}
							Node itextViewWidthAttr = cnd.getAttributes()
									.getNamedItem("width");
							if (itextViewWidthAttr != null) {
								// Unlike buttons and images, label width and height are not raised
								// to 1, so a value that scales to 0 stays 0.
								itextViewW = (int) (Integer.valueOf(
										itextViewWidthAttr.getNodeValue())
										.intValue() * widthZoomRate);
							}
							Node itextViewHeightAttr = cnd.getAttributes()
									.getNamedItem("height");
							if (itextViewHeightAttr != null) {
								itextViewH = (int) (Integer.valueOf(
										itextViewHeightAttr.getNodeValue())
										.intValue() * heightZoomRate);
							}
							Node itextViewBackgroundColorAttr = cnd
									.getAttributes().getNamedItem(
											"backgroundcolor");
							if (itextViewBackgroundColorAttr != null
									&& itextViewBackgroundColorAttr
											.getNodeValue().length() > 0) {
								itextView.setBackgroundColor((0xff000000
										+ Integer.parseInt(
												itextViewBackgroundColorAttr
														.getNodeValue(), 16)));
							}
							Node itextViewAlignmentAttr = cnd.getAttributes()
									.getNamedItem("alignment");
							if (itextViewAlignmentAttr != null) {
								// The number goes straight to setGravity, so the XML stores
								// Android Gravity bit values.
								itextView.setGravity(Integer
										.valueOf(itextViewAlignmentAttr
												.getNodeValue()));
							}

							// Same rule as buttons: the first text node, if non-empty, names the
							// page a click opens.
							for (int k = 0; k < cnd
									.getChildNodes().getLength(); k++) {
								if (cnd.getChildNodes().item(k)
										.getNodeType() == Node.TEXT_NODE) {
									if (cnd.getChildNodes().item(k)
											.getNodeValue().length() > 0) {
										vi.setOpenActivityName(cnd.getChildNodes().item(k)
												.getNodeValue().trim());
										itextView.setTag(vi);
										itextView.setOnClickListener(new TextView.OnClickListener() {
											@Override
											public void onClick(View v) {
												OpenActivity(((ViewInfo) v.getTag()).getOpenActivityName());
											}
										});										
									}
									break;
								}
							}
							labelList.add(itextView);
							AbsoluteLayout.LayoutParams itextViewlp = new AbsoluteLayout.LayoutParams(
									itextViewW, itextViewH, itextViewL,
									itextViewT);
							abslayout.addView(itextView, itextViewlp);

						} else if (cnd.getNodeName().equals("text")) {
							EditText ieditText = new EditText(this);
							ViewInfo vi=new ViewInfo();
							// Multi-line is set here and again after setInputType has run.
							ieditText.setSingleLine(false);
							Node ieditTextNameAttr = cnd.getAttributes()
									.getNamedItem("name");
							if (ieditTextNameAttr!=null){
								vi.setName(ieditTextNameAttr.getNodeValue());
							}
							// Unlike other elements, the tag is attached even when there is no
							// name.
							ieditText.setTag(vi);							
							Node ieditTextColorAttr = cnd.getAttributes()
									.getNamedItem("textcolor");
							if (ieditTextColorAttr != null
									&& ieditTextColorAttr.getNodeValue()
											.length() > 0) {
								ieditText.setTextColor(0xff000000
										+ Integer.parseInt(ieditTextColorAttr
												.getNodeValue(), 16));
							}
							Node ieditTextTextSizeAttr = cnd.getAttributes()
									.getNamedItem("textsize");
							if (ieditTextTextSizeAttr != null) {
								ieditText.setTextSize(widthZoomRate
										* Integer.valueOf(
												ieditTextTextSizeAttr
														.getNodeValue())
												.intValue() / Global.getDensity());
							}
							Node ieditTextTextStyleAttr = cnd.getAttributes()
									.getNamedItem("textstyle");
							if (ieditTextTextStyleAttr != null) {
								int tf = 0;
								for (int t = 0; t < ieditTextTextStyleAttr
										.getNodeValue().length(); t++) {
									if (ieditTextTextStyleAttr.getNodeValue()
											.charAt(t) == 'B') {
										tf = (tf | Typeface.BOLD);
									} else if (ieditTextTextStyleAttr
											.getNodeValue().charAt(t) == 'I') {
										tf = (tf | Typeface.ITALIC);
									} else if (ieditTextTextStyleAttr
											.getNodeValue().charAt(t) == 'L') {
										TextPaint tp = ieditText
												.getPaint();
										tp.setUnderlineText(true);
									}
								}
								ieditText.setTypeface(Typeface.DEFAULT, tf);
							}

							int ieditTextL = 0;
							int ieditTextT = 0;
							int ieditTextW = 0;
							int ieditTextH = 0;

							Node ieditTextXAttr = cnd.getAttributes()
									.getNamedItem("x");
							if (ieditTextXAttr != null) {
								ieditTextL = (int) (Integer.valueOf(
										ieditTextXAttr.getNodeValue())
										.intValue()
										* widthZoomRate);
							}
							Node ieditTextYAttr = cnd.getAttributes()
									.getNamedItem("y");
							if (ieditTextYAttr != null) {
								ieditTextT = (int) (Integer.valueOf(
										ieditTextYAttr.getNodeValue())
										.intValue() * heightZoomRate);
							}
							Node ieditTextWidthAttr = cnd.getAttributes()
									.getNamedItem("width");
							if (ieditTextWidthAttr != null) {
								ieditTextW = (int) (Integer.valueOf(
										ieditTextWidthAttr.getNodeValue())
										.intValue()
										* widthZoomRate);
							}
							Node ieditTextHeightAttr = cnd.getAttributes()
									.getNamedItem("height");
							if (ieditTextHeightAttr != null) {
								ieditTextH = (int) (Integer.valueOf(
										ieditTextHeightAttr.getNodeValue())
										.intValue() * heightZoomRate);
							}
							Node ieditTextBackgroundColorAttr = cnd
									.getAttributes().getNamedItem(
											"backgroundcolor");
							if (ieditTextBackgroundColorAttr != null
									&& ieditTextBackgroundColorAttr
											.getNodeValue().length() > 0) {
								ieditText
										.setBackgroundColor((0xff000000
												+ Integer
														.parseInt(
																ieditTextBackgroundColorAttr
																		.getNodeValue(),
																16)));
							}
							Node ieditTextHintAttr = cnd.getAttributes()
									.getNamedItem("hint");
							if (ieditTextHintAttr != null) {
								ieditText.setHint(ieditTextHintAttr
										.getNodeValue());
							}
							for (int k = 0; k < cnd
									.getChildNodes().getLength(); k++) {
								if (cnd.getChildNodes().item(k)
										.getNodeType() == Node.TEXT_NODE) {
									// The initial text is the first text child, Base64-decoded as
									// UTF-8. On failure the raw text is used. Both paths go
									// through DeleteMLChar, which the label fallback does not.
									try {
										ieditText
												.setText(Global
														.DeleteMLChar(
																new String(
																		ConvertBase64
																				.decode(cnd
																						.getChildNodes()
																						.item(
																								k)
																						.getNodeValue()),
																		"UTF-8")));
									} catch (Exception ex) {
										ieditText.setText(Global
												.DeleteMLChar(cnd.getChildNodes().item(k)
														.getNodeValue()));
									}
									break;
								}
							}
							Node ieditTextAlignmentAttr = cnd.getAttributes()
									.getNamedItem("alignment");
							if (ieditTextAlignmentAttr != null) {
								ieditText.setGravity(Integer
										.valueOf(ieditTextAlignmentAttr
												.getNodeValue()));
							}
							Node ieditTextInputTypeAttr = cnd.getAttributes()
									.getNamedItem("inputtype");
							if (ieditTextInputTypeAttr != null) {
								// inputtype codes 0 to 8 each select a fixed input-type value, and
								// codes 2 and 7 give the same value. Any other code leaves the
								// EditText default. The Integer from valueOf is unboxed for the
								// switch, so a non-numeric value throws before any case is chosen.
								switch (Integer.valueOf(ieditTextInputTypeAttr
										.getNodeValue())) {
								case 0:
									ieditText.setInputType(131072);
									break;
								case 1:
									ieditText.setInputType(128);
									break;
								case 2:
									ieditText.setInputType(32);
									break;
								case 3:
									ieditText.setInputType(160);
									break;
								case 4:
									ieditText.setInputType(2);
									break;
								case 5:
									ieditText.setInputType(3);
									break;
								case 6:
									ieditText.setInputType(16);
									break;
								case 7:
									ieditText.setInputType(32);
									break;
								case 8:
									ieditText.setInputType(4);
									break;
								}
							}
							// Repeated because setInputType can switch the field to single-line.
							// This keeps it multi-line and wrapping instead of scrolling sideways.
							ieditText.setSingleLine(false);
							ieditText.setHorizontallyScrolling(false);
							textList.add(ieditText);
							AbsoluteLayout.LayoutParams ieditTextlp = new AbsoluteLayout.LayoutParams(
									ieditTextW, ieditTextH, ieditTextL,
									ieditTextT);
							abslayout.addView(ieditText, ieditTextlp);
						} else if (cnd.getNodeName().equals("image")) {
							ImageView iimageView = new ImageView(this);
							ViewInfo vi=new ViewInfo();
							Node iimageViewNameAttr = cnd.getAttributes()
									.getNamedItem("name");
							if (iimageViewNameAttr!=null){
								vi.setName(iimageViewNameAttr.getNodeValue());
								iimageView.setTag(vi);
							}
							int iimageViewL = 0;
							int iimageViewT = 0;
							int iimageViewW = 0;
							int iimageViewH = 0;
							Node iimageViewXAttr = cnd.getAttributes()
									.getNamedItem("x");
							if (iimageViewXAttr != null) {
								iimageViewL = (int) (Integer.valueOf(
										iimageViewXAttr.getNodeValue())
										.intValue() * widthZoomRate);
							}
							Node iimageViewYAttr = cnd.getAttributes()
									.getNamedItem("y");
							if (iimageViewYAttr != null) {
								iimageViewT = (int) (Integer.valueOf(
										iimageViewYAttr.getNodeValue())
										.intValue() * heightZoomRate);
							}
							Node iimageViewWidthAttr = cnd.getAttributes()
									.getNamedItem("width");
							if (iimageViewWidthAttr != null) {
								if ((int) (Integer.valueOf(
										iimageViewWidthAttr.getNodeValue())
										.intValue() * widthZoomRate) == 0) {
									iimageViewW = 1;
								} else {
									iimageViewW = (int) (Integer.valueOf(
											iimageViewWidthAttr.getNodeValue())
											.intValue() * widthZoomRate);
								}
							}
							Node iimageViewHeightAttr = cnd.getAttributes()
									.getNamedItem("height");
							if (iimageViewHeightAttr != null) {
								if ((int) (Integer.valueOf(
										iimageViewHeightAttr.getNodeValue())
										.intValue() * heightZoomRate) == 0) {
									iimageViewH = 1;
								} else {
									iimageViewH = (int) (Integer.valueOf(
											iimageViewHeightAttr.getNodeValue())
											.intValue() * heightZoomRate);
								}
							}
							Node iimageViewBackgroundColorAttr = cnd
									.getAttributes().getNamedItem(
											"backgroundcolor");
							if (iimageViewBackgroundColorAttr != null
									&& iimageViewBackgroundColorAttr
											.getNodeValue().length() > 0) {
								iimageView
										.setBackgroundColor((0xff000000
												+ Integer
														.parseInt(
																iimageViewBackgroundColorAttr
																		.getNodeValue(),
																16)));
							}
							Node iimageViewScaleTypeAttr = cnd.getAttributes()
									.getNamedItem("scaletype");
							if (iimageViewScaleTypeAttr != null) {
								// Codes 0 to 5 choose a scale type; any other value keeps the
								// ImageView default.
								switch (Integer.valueOf(iimageViewScaleTypeAttr
										.getNodeValue())) {
								case 0:
									iimageView
											.setScaleType(ImageView.ScaleType.CENTER);
									break;
								case 1:
									iimageView
											.setScaleType(ImageView.ScaleType.FIT_XY);
									break;
								case 2:
									iimageView
											.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
									break;
								case 3:
									iimageView
											.setScaleType(ImageView.ScaleType.FIT_START);
									break;
								case 4:
									iimageView
											.setScaleType(ImageView.ScaleType.FIT_END);
									break;
								case 5:
									iimageView
											.setScaleType(ImageView.ScaleType.FIT_CENTER);
									break;
								}
							}

							Node iimageViewBackgroundAttr = cnd.getAttributes()
									.getNamedItem("background");
							if (iimageViewBackgroundAttr != null
									&& iimageViewBackgroundAttr.getNodeValue()
											.length() > 0) {
								// For images the background attribute becomes the image content,
								// not the view background. scaletype therefore applies to it, and
								// backgroundcolor shows behind it.
								iimageView
										.setImageDrawable(GetResImage(
												Global.getApp().isAssets(),
												iimageViewBackgroundAttr
														.getNodeValue()
														.substring(
																iimageViewBackgroundAttr
																		.getNodeValue()
																		.lastIndexOf(
																				"/") + 1)));
							}
							for (int k = 0; k < cnd
									.getChildNodes().getLength(); k++) {
								if (cnd.getChildNodes().item(k)
										.getNodeType() == Node.TEXT_NODE) {
									if (cnd.getChildNodes().item(k)
											.getNodeValue().length() > 0) {
										vi.setOpenActivityName(cnd.getChildNodes().item(k)
												.getNodeValue().trim());
										iimageView.setTag(vi);
										iimageView.setOnClickListener(new ImageView.OnClickListener() {
											@Override
											public void onClick(View v) {
												OpenActivity(((ViewInfo) v.getTag()).getOpenActivityName());
											}
										});										
									}
									break;
								}
							}
							imageList.add(iimageView);
							AbsoluteLayout.LayoutParams iimageViewlp = new AbsoluteLayout.LayoutParams(
									iimageViewW, iimageViewH, iimageViewL,
									iimageViewT);
							abslayout.addView(iimageView, iimageViewlp);
						} else if (cnd.getNodeName().equals("web")) {
							final WebView iwebView = new WebView(
									this);
							WebSettings ws = iwebView.getSettings();
							// File access and JavaScript are enabled for every web element, and
							// built-in zoom controls are turned on.
							ws.setAllowFileAccess(true);
							ws.setJavaScriptEnabled(true);
							ws.setBuiltInZoomControls(true);
							Node iwebViewFitSizeAttr = cnd.getAttributes()
									.getNamedItem("fitsize");
							if (iwebViewFitSizeAttr != null
									&& iwebViewFitSizeAttr.getNodeValue()
											.equalsIgnoreCase("1")) {
								// fitsize 1 requests a 1 percent initial scale, so the page opens
								// as far zoomed out as the WebView allows. Any other value leaves
								// the default scale.
								iwebView.setInitialScale(1);
							}
							iwebView.setWebViewClient(new WebViewClient(){   
		    				    @Override   
		    				      public boolean shouldOverrideUrlLoading(WebView view, String url) {     
		    				     if (!url.contains("://") && url.length()>0){
		    				    	 url="http://"+url;
		    				     }
		    				     view.loadUrl(url);     
		    				     return true;    
		    				      }    
		    				  }); 
							iwebView.setWebChromeClient(new WebChromeClient() {
								@Override
								public void onProgressChanged(WebView view,
										int progress) {
									// Window progress runs from 0 to 10000, so the 0 to 100 page
									// progress is multiplied by 100. The wait dialog closes at 80
									// percent rather than waiting for the full load.
									AppPageActivity.this.getWindow().setFeatureInt(
											Window.FEATURE_PROGRESS,
											progress * 100);
									if (progress >= 80) {
										waitDlg.dismiss();
									}
								}
							});
							ViewInfo vi=new ViewInfo();
							Node iwebViewNameAttr = cnd.getAttributes()
									.getNamedItem("name");
							if (iwebViewNameAttr!=null){
								vi.setName(iwebViewNameAttr.getNodeValue());
								iwebView.setTag(vi);
							}
							int iwebViewL = 0;
							int iwebViewT = 0;
							int iwebViewW = 0;
							int iwebViewH = 0;
							Node iwebViewXAttr = cnd.getAttributes()
									.getNamedItem("x");
							if (iwebViewXAttr != null) {
								iwebViewL = (int) (Integer.valueOf(
										iwebViewXAttr.getNodeValue())
										.intValue() * widthZoomRate);
							}
							Node iwebViewYAttr = cnd.getAttributes()
									.getNamedItem("y");
							if (iwebViewYAttr != null) {
								iwebViewT = (int) (Integer.valueOf(
										iwebViewYAttr.getNodeValue())
										.intValue() * heightZoomRate);
							}
							Node iwebViewWidthAttr = cnd.getAttributes()
									.getNamedItem("width");
							if (iwebViewWidthAttr != null) {
								if ((int) (Integer.valueOf(
										iwebViewWidthAttr.getNodeValue())
										.intValue() * widthZoomRate) == 0) {
									iwebViewW = 1;
								} else {
									iwebViewW = (int) (Integer.valueOf(
											iwebViewWidthAttr.getNodeValue())
											.intValue() * widthZoomRate);
								}
							}
							Node iwebViewHeightAttr = cnd.getAttributes()
									.getNamedItem("height");
							if (iwebViewHeightAttr != null) {
								if ((int) (Integer.valueOf(
										iwebViewHeightAttr.getNodeValue())
										.intValue() * heightZoomRate) == 0) {
									iwebViewH = 1;
								} else {
									iwebViewH = (int) (Integer.valueOf(
											iwebViewHeightAttr.getNodeValue())
											.intValue() * heightZoomRate);
								}
							}
							Node iwebViewBackgroundColorAttr = cnd
									.getAttributes().getNamedItem(
											"backgroundcolor");
							if (iwebViewBackgroundColorAttr != null
									&& iwebViewBackgroundColorAttr
											.getNodeValue().length() > 0) {
								iwebView
										.setBackgroundColor((0xff000000
												+ Integer
														.parseInt(
																iwebViewBackgroundColorAttr
																		.getNodeValue(),
																16)));
							}
							String wurl = "";
							for (int k = 0; k < cnd
									.getChildNodes().getLength(); k++) {
								wurl = wurl
										+ cnd.getChildNodes().item(
												k).getNodeValue();
							}
							if (wurl.length() > 0) {
								// one wait dialog for the page's web views, shown only when one loads
								if (waitDlg == null) {
									waitDlg = Global.showWaitDlg(
											this, MultiLanguage.txt_LoadingWeb());
								}
								wurl=URLDecoder.decode(wurl,"UTF-8");
								if (!wurl.contains("://")){
									wurl="http://"+wurl;
								}
								iwebView.loadUrl(wurl);								
							}
							// Web views with no URL are still placed and simply load nothing.
							webList.add(iwebView);
							AbsoluteLayout.LayoutParams iwebViewlp = new AbsoluteLayout.LayoutParams(
									iwebViewW, iwebViewH, iwebViewL,
									iwebViewT);
							abslayout.addView(iwebView, iwebViewlp);
						} else if (cnd.getNodeName().equals("video")) {
							boolean isShowControl = true;
							boolean isFullScreen = false;
							String url = "";
							Node ivideoViewShowCtrlAttr = cnd.getAttributes()
									.getNamedItem("showcontrol");
							if (ivideoViewShowCtrlAttr != null) {
								if (ivideoViewShowCtrlAttr.getNodeValue()
										.equalsIgnoreCase("0")) {
									isShowControl = true;
								} else {
									isShowControl = false;
								}
							}
							Node ivideoViewFullScreenAttr = cnd.getAttributes()
									.getNamedItem("fullscreen");
							// fullscreen is true only for the value 1; any other value, or no
							// attribute, leaves it false.
							if (ivideoViewFullScreenAttr != null) {
								if (ivideoViewFullScreenAttr.getNodeValue()
										.equalsIgnoreCase("1")) {
									isFullScreen = true;
								} else {
									isFullScreen = false;
								}
							}
							// The media path is all child text joined. With isnet 0, the default,
							// the decoded text is a path appended to Global.serverAddr. Any other
							// isnet value means the decoded text is a full URL. With no text the
							// url stays empty, and the view is still created.
							String vurl = "";
							for (int k = 0; k < cnd
									.getChildNodes().getLength(); k++) {
								vurl = vurl + cnd.getChildNodes().item(k).getNodeValue();
							}
							if (vurl.length() > 0) {
								int isnet = 0;
								Node ivideoIsNetAttr = cnd.getAttributes()
										.getNamedItem("isnet");
								if (ivideoIsNetAttr != null) {
									isnet = Integer.valueOf(ivideoIsNetAttr
											.getNodeValue());
								}
								if (isnet == 0) {
									url = Global.serverAddr
											+ URLDecoder.decode(vurl,"UTF-8");
								} else {
									url = URLDecoder.decode(vurl,"UTF-8");
								}
							}
							XsVideoView ivideoView = new XsVideoView(
									this, url, isFullScreen, isShowControl);
							ViewInfo vi=new ViewInfo();
							Node ivideoViewNameAttr = cnd.getAttributes()
									.getNamedItem("name");
							if (ivideoViewNameAttr!=null){
								vi.setName(ivideoViewNameAttr.getNodeValue());
								ivideoView.setTag(vi);
							}
							
							int ivideoViewL = 0;
							int ivideoViewT = 0;
							int ivideoViewW = 0;
							int ivideoViewH = 0;
							Node ivideoViewLXAttr = cnd.getAttributes()
									.getNamedItem("x");
							if (ivideoViewLXAttr != null) {
								ivideoViewL = (int) (Integer.valueOf(
										ivideoViewLXAttr.getNodeValue())
										.intValue() * widthZoomRate);
							}
							Node ivideoViewYAttr = cnd.getAttributes()
									.getNamedItem("y");
							if (ivideoViewYAttr != null) {
								ivideoViewT = (int) (Integer.valueOf(
										ivideoViewYAttr.getNodeValue())
										.intValue() * heightZoomRate);
							}
							Node ivideoViewWidthAttr = cnd.getAttributes()
									.getNamedItem("width");
							if (ivideoViewWidthAttr != null) {
								// Video width and height have no 1-pixel minimum.
								ivideoViewW = (int) (Integer.valueOf(
										ivideoViewWidthAttr.getNodeValue())
										.intValue() * widthZoomRate);
							}
							Node ivideoViewHeightAttr = cnd.getAttributes()
									.getNamedItem("height");
							if (ivideoViewHeightAttr != null) {
								ivideoViewH = (int) (Integer.valueOf(
										ivideoViewHeightAttr.getNodeValue())
										.intValue() * heightZoomRate);
							}
							Node ivideoViewBackgroundColorAttr = cnd
									.getAttributes().getNamedItem(
											"backgroundcolor");
							if (ivideoViewBackgroundColorAttr != null
									&& ivideoViewBackgroundColorAttr
											.getNodeValue().length() > 0) {
								ivideoView
										.setBackgroundColor((0xff000000
												+ Integer
														.parseInt(
																ivideoViewBackgroundColorAttr
																		.getNodeValue(),
																16)));
							}
							videoList.add(ivideoView);
							AbsoluteLayout.LayoutParams ivideoViewlp = new AbsoluteLayout.LayoutParams(
									ivideoViewW, ivideoViewH, ivideoViewL,
									ivideoViewT);
							abslayout.addView(ivideoView, ivideoViewlp);
						} else if (cnd.getNodeName().equals("audio")) {
							XsMediaPlayerView imediaPlayer = new XsMediaPlayerView(
									this);
							ViewInfo vi=new ViewInfo();
							Node imediaPlayerNameAttr = cnd.getAttributes()
									.getNamedItem("name");
							if (imediaPlayerNameAttr!=null){
								vi.setName(imediaPlayerNameAttr.getNodeValue());
								imediaPlayer.setTag(vi);
							}
							int imediaPlayerL = 0;
							int imediaPlayerT = 0;
							Node imediaPlayerLXAttr = cnd.getAttributes()
									.getNamedItem("x");
							if (imediaPlayerLXAttr != null) {
								imediaPlayerL = (int) (Integer.valueOf(
										imediaPlayerLXAttr.getNodeValue())
										.intValue() * widthZoomRate);
							}
							Node imediaPlayerYAttr = cnd.getAttributes()
									.getNamedItem("y");
							if (imediaPlayerYAttr != null) {
								imediaPlayerT = (int) (Integer.valueOf(
										imediaPlayerYAttr.getNodeValue())
										.intValue() * heightZoomRate);
							}
							// Audio players ignore the width and height attributes. They always
							// span the screen width, with height from
							// Global.getResHeightRate(170).
							int imediaPlayerW = Global.getScreenWidth();
							int imediaPlayerH = Global.getResHeightRate(170);
							String aurl = "";
							for (int k = 0; k < cnd
									.getChildNodes().getLength(); k++) {
								aurl = aurl + cnd.getChildNodes().item(k).getNodeValue();
							}
							if (aurl.length() > 0) {
								boolean autoplay = false;
								Node imediaPlayerAutoPlayAttr = cnd
										.getAttributes().getNamedItem(
												"autoplay");
								// autoplay is on only for the value 1.
								if (imediaPlayerAutoPlayAttr != null
										&& imediaPlayerAutoPlayAttr
												.getNodeValue()
												.equalsIgnoreCase("1")) {
									autoplay = true;
								}
								int isnet = 0;
								Node imediaPlayerIsNetAttr = cnd
										.getAttributes().getNamedItem("isnet");
								if (imediaPlayerIsNetAttr != null) {
									isnet = Integer
											.valueOf(imediaPlayerIsNetAttr
													.getNodeValue());
								}
								// Same isnet rule as video: 0 prefixes the server address, and
								// anything else is taken as a full URL.
								if (isnet == 0) {
									imediaPlayer.playUrl(Global.serverAddr
											+ URLDecoder.decode(aurl,"UTF-8"),
											autoplay);
								} else {
									imediaPlayer.playUrl(
											URLDecoder.decode(aurl,"UTF-8"),
											autoplay);
								}
								Node imediaPlayerShowCtrlAttr = cnd
										.getAttributes().getNamedItem(
												"showcontrol");
								// showcontrol 1 shows the player view and any other value hides
								// it. Without the attribute, visibility is left alone. This is
								// applied only when a URL was given.
								if (imediaPlayerShowCtrlAttr != null) {
									if (imediaPlayerShowCtrlAttr
											.getNodeValue().equalsIgnoreCase(
													"1")) {
										imediaPlayer
												.setVisibility(MediaController.VISIBLE);
									} else {
										imediaPlayer
												.setVisibility(MediaController.INVISIBLE);
									}
								}
							}
							// Audio players join the list even without a URL, so StopVideoAudio
							// checks each one's playing state.
							mediaPlayerList.add(imediaPlayer);
							AbsoluteLayout.LayoutParams imediaPlayerlp = new AbsoluteLayout.LayoutParams(
									imediaPlayerW, imediaPlayerH,
									imediaPlayerL, imediaPlayerT);
							abslayout.addView(imediaPlayer, imediaPlayerlp);
						} else if (cnd.getNodeName().equals("rss") && this.getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
							XsRSSView rssView = new XsRSSView(
									this);
							ViewInfo vi=new ViewInfo();
							Node rssViewNameAttr = cnd.getAttributes()
									.getNamedItem("name");
							if (rssViewNameAttr!=null){
								vi.setName(rssViewNameAttr.getNodeValue());
								rssView.setTag(vi);
							}
							int rssViewL = 0;
							int rssViewT = 0;
							int rssViewW = 0;
							int rssViewH = 0;
							Node rssViewXAttr = cnd.getAttributes()
									.getNamedItem("x");
							if (rssViewXAttr != null) {
								rssViewL = (int) (Integer.valueOf(
										rssViewXAttr.getNodeValue()).intValue() * widthZoomRate);
							}
							Node rssViewYAttr = cnd.getAttributes()
									.getNamedItem("y");
							if (rssViewYAttr != null) {
								rssViewT = (int) (Integer.valueOf(
										rssViewYAttr.getNodeValue()).intValue() * heightZoomRate);
							}
							Node rssViewWidthAttr = cnd.getAttributes()
									.getNamedItem("width");
							if (rssViewWidthAttr != null) {
								if ((int) (Integer.valueOf(
										rssViewWidthAttr.getNodeValue())
										.intValue() * widthZoomRate) == 0) {
									rssViewW = 1;
								} else {
									rssViewW = (int) (Integer.valueOf(
											rssViewWidthAttr.getNodeValue())
											.intValue() * widthZoomRate);
								}
							}
							Node rssViewHeightAttr = cnd.getAttributes()
									.getNamedItem("height");
							if (rssViewHeightAttr != null) {
								if ((int) (Integer.valueOf(
										rssViewHeightAttr.getNodeValue())
										.intValue() * heightZoomRate) == 0) {
									rssViewH = 1;
								} else {
									rssViewH = (int) (Integer.valueOf(
											rssViewHeightAttr.getNodeValue())
											.intValue() * heightZoomRate);
								}
							}
							Node rssViewBackgroundColorAttr = cnd
									.getAttributes().getNamedItem(
											"backgroundcolor");
							if (rssViewBackgroundColorAttr != null
									&& rssViewBackgroundColorAttr
											.getNodeValue().length() > 0) {
								// Colours and backgrounds go on the inner list view, because that
								// list view, not the XsRSSView object, is what gets added to the
								// layout.
								rssView.getRssListView()
										.setBackgroundColor(
												(0xff000000 + Integer
														.parseInt(
																rssViewBackgroundColorAttr
																		.getNodeValue(),
																16)));
							}
							Node rssViewBackgroundAttr = cnd.getAttributes()
									.getNamedItem("background");
							if (rssViewBackgroundAttr != null
									&& rssViewBackgroundAttr.getNodeValue()
											.length() > 0) {
								rssView.getRssListView()
										.setBackgroundDrawable(
												GetResImage(
														Global.getApp()
																.isAssets(),
														rssViewBackgroundAttr
																.getNodeValue()
																.substring(
																		rssViewBackgroundAttr
																				.getNodeValue()
																				.lastIndexOf(
																						"/") + 1)));
							}

							Node rssViewTitleColorAttr = cnd
									.getAttributes().getNamedItem("titlecolor");
							if (rssViewTitleColorAttr != null
									&& rssViewTitleColorAttr
											.getNodeValue().length() > 0) {
								rssView.setTitleColor((0xff000000 + Integer
										.parseInt(
												rssViewTitleColorAttr
														.getNodeValue(), 16)));
							}
							Node rssViewContentColorAttr = cnd
									.getAttributes().getNamedItem(
											"contentcolor");
							if (rssViewContentColorAttr != null
									&& rssViewContentColorAttr
											.getNodeValue().length() > 0) {
								rssView
										.setContentColor((0xff000000 + Integer
												.parseInt(
														rssViewContentColorAttr
																.getNodeValue(),
														16)));
							}
							Node rssViewTimeColorAttr = cnd
									.getAttributes().getNamedItem("timecolor");
							if (rssViewTimeColorAttr != null
									&& rssViewTimeColorAttr
											.getNodeValue().length() > 0) {
								rssView.setTimeColor((0xff000000 + Integer
										.parseInt(
												rssViewTimeColorAttr
														.getNodeValue(), 16)));
							}
							Node rssViewTitleSizeAttr = cnd.getAttributes()
									.getNamedItem("titlesize");
							if (rssViewTitleSizeAttr != null) {
								// Title and content sizes follow the same width-zoom-over-density
								// rule as text; the timestamp size is fixed at 12.
								rssView.setTitleSize(widthZoomRate
										* Integer.valueOf(
												rssViewTitleSizeAttr
														.getNodeValue())
												.intValue() / Global.getDensity());
							}
							Node rssViewContentSizeAttr = cnd.getAttributes()
									.getNamedItem("contentsize");
							if (rssViewContentSizeAttr != null) {
								rssView.setContentSize(widthZoomRate
										* Integer.valueOf(
												rssViewContentSizeAttr
														.getNodeValue())
												.intValue() / Global.getDensity());
							}
							rssView.setTimeSize(12f);
							Node rssViewMaxNumAttr = cnd.getAttributes()
									.getNamedItem("maxnum");
							if (rssViewMaxNumAttr != null) {
								rssView.setMaxListNumber(Integer
										.valueOf(rssViewMaxNumAttr.getNodeValue()));
							}
							NodeList urlNodeList = cnd.getChildNodes();
							for (int m = 0; m < urlNodeList.getLength(); m++) {
								Node urlnd = urlNodeList.item(m);
								if (urlnd.getNodeName().equals("rssurl")) {
									String rurl = "";
									for (int k = 0; k < urlnd.getChildNodes()
											.getLength(); k++) {
										rurl = rurl
												+ urlnd.getChildNodes()
														.item(k).getNodeValue().trim();
									}
									if (rurl.length() > 0) {
										rurl=URLDecoder.decode(rurl,"UTF-8");
										if (!rurl.contains("://")){
											rurl="http://"+rurl;
										}										
										rssView.setRssUrl(rurl);
									}
								}
							}
							rssViewList.add(rssView);
							AbsoluteLayout.LayoutParams rssViewlp = new AbsoluteLayout.LayoutParams(
									rssViewW, rssViewH, rssViewL, rssViewT);
							abslayout.addView(rssView.getRssListView(),
									rssViewlp);
							// Feed loading starts only after the list view is in the layout.
							rssView.ShowRss();
						} else if (cnd.getNodeName().equals("discuss") && this.getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
							// The discussion view is tied to the app's GUID, and its content is
							// requested right after it is laid out.
							XsDiscussView discussView = new XsDiscussView(
									this, Global.getApp().getAppGuid());
							ViewInfo vi=new ViewInfo();
							Node discussViewAttr = cnd.getAttributes()
									.getNamedItem("name");
							if (discussViewAttr!=null){
								vi.setName(discussViewAttr.getNodeValue());
								discussView.setTag(vi);
							}
							int discussViewL = 0;
							int discussViewT = 0;
							int discussViewW = 0;
							int discussViewH = 0;
							Node discussViewXAttr = cnd.getAttributes()
									.getNamedItem("x");
							if (discussViewXAttr != null) {
								discussViewL = (int) (Integer.valueOf(
										discussViewXAttr.getNodeValue())
										.intValue() * widthZoomRate);
							}
							Node discussViewYAttr = cnd.getAttributes()
									.getNamedItem("y");
							if (discussViewYAttr != null) {
								discussViewT = (int) (Integer.valueOf(
										discussViewYAttr.getNodeValue())
										.intValue() * heightZoomRate);
							}
							Node discussViewWidthAttr = cnd.getAttributes()
									.getNamedItem("width");
							if (discussViewWidthAttr != null) {
								if ((int) (Integer.valueOf(
										discussViewWidthAttr.getNodeValue())
										.intValue() * widthZoomRate) == 0) {
									discussViewW = 1;
								} else {
									discussViewW = (int) (Integer.valueOf(
											discussViewWidthAttr.getNodeValue())
											.intValue() * widthZoomRate);
								}
							}
							Node discussViewHeightAttr = cnd.getAttributes()
									.getNamedItem("height");
							if (discussViewHeightAttr != null) {
								if ((int) (Integer.valueOf(
										discussViewHeightAttr.getNodeValue())
										.intValue() * heightZoomRate) == 0) {
									discussViewH = 1;
								} else {
									discussViewH = (int) (Integer.valueOf(
											discussViewHeightAttr.getNodeValue())
											.intValue() * heightZoomRate);
								}
							}
							discussViewList.add(discussView);
							AbsoluteLayout.LayoutParams discussViewlp = new AbsoluteLayout.LayoutParams(
									discussViewW, discussViewH, discussViewL,
									discussViewT);
							abslayout.addView(
									discussView, discussViewlp);
							discussView.GetDiscuss();
						} else if (cnd.getNodeName().equals("map") && this.getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
							XsMapView mapView = new XsMapView(
									this);
							ViewInfo vi=new ViewInfo();
							Node mapViewNameAttr = cnd.getAttributes()
									.getNamedItem("name");
							if (mapViewNameAttr!=null){
								vi.setName(mapViewNameAttr.getNodeValue());
								mapView.setTag(vi);
							}
							int mapViewL = 0;
							int mapViewT = 0;
							int mapViewW = 0;
							int mapViewH = 0;
							Node mapViewXAttr = cnd.getAttributes()
									.getNamedItem("x");
							if (mapViewXAttr != null) {
								mapViewL = (int) (Integer.valueOf(
										mapViewXAttr.getNodeValue()).intValue() * widthZoomRate);
							}
							Node mapViewYAttr = cnd.getAttributes()
									.getNamedItem("y");
							if (mapViewYAttr != null) {
								mapViewT = (int) (Integer.valueOf(
										mapViewYAttr.getNodeValue()).intValue() * heightZoomRate);
							}
							Node mapViewWidthAttr = cnd.getAttributes()
									.getNamedItem("width");
							if (mapViewWidthAttr != null) {
								if ((int) (Integer.valueOf(
										mapViewWidthAttr.getNodeValue())
										.intValue() * widthZoomRate) == 0) {
									mapViewW = 1;
								} else {
									mapViewW = (int) (Integer.valueOf(
											mapViewWidthAttr.getNodeValue())
											.intValue() * widthZoomRate);
								}
							}
							Node mapViewHeightAttr = cnd.getAttributes()
									.getNamedItem("height");
							if (mapViewHeightAttr != null) {
								if ((int) (Integer.valueOf(
										mapViewHeightAttr.getNodeValue())
										.intValue() * heightZoomRate) == 0) {
									mapViewH = 1;
								} else {
									mapViewH = (int) (Integer.valueOf(
											mapViewHeightAttr.getNodeValue())
											.intValue() * heightZoomRate);
								}
							}
							Node mapViewEnableGpsAttr = cnd.getAttributes()
									.getNamedItem("enablegps");
							if (mapViewEnableGpsAttr != null) {
								if (mapViewEnableGpsAttr.getNodeValue()
										.equalsIgnoreCase("1")) {
									mapView.setEnableGps(true);
								} else {
									mapView.setEnableGps(false);
								}
							}
							Node mapViewFlyToMarkAttr = cnd.getAttributes()
									.getNamedItem("flytomark");
							// flytomark is "latitude:longitude": "10.5:20.25" sets 10.5 and 20.25.
							// A value of length 1 or less is ignored. A value without a colon
							// throws and ends the page build.
							if (mapViewFlyToMarkAttr != null
									&& mapViewFlyToMarkAttr.getNodeValue()
											.length() > 1) {
								mapView.setToLatitude(Double
										.valueOf(mapViewFlyToMarkAttr
												.getNodeValue().split(":")[0]));
								mapView.setToLongitude(Double
										.valueOf(mapViewFlyToMarkAttr
												.getNodeValue().split(":")[1]));
							}
							Node mapViewMarkListAttr = cnd.getAttributes()
									.getNamedItem("marklist");
							if (mapViewMarkListAttr != null
									&& mapViewMarkListAttr.getNodeValue()
											.length() > 1) {
								// marklist is comma-separated lat:lng pairs split into two
								// parallel arrays: "1.5:2.5,3:4" gives latitudes {1.5, 3} and
								// longitudes {2.5, 4}.
								String[] markList = mapViewMarkListAttr
										.getNodeValue().split(",");
								double[] lats = new double[markList.length];
								double[] lngs = new double[markList.length];
								for (int g = 0; g < markList.length; g++) {
									lats[g] = Double.valueOf(markList[g]
											.split(":")[0]);
									lngs[g] = Double.valueOf(markList[g]
											.split(":")[1]);
								}
								mapView.setFlagLatituds(lats);
								mapView.setFlagLongituds(lngs);
							}
							mapViewList.add(mapView);
							AbsoluteLayout.LayoutParams mapViewlp = new AbsoluteLayout.LayoutParams(
									mapViewW, mapViewH, mapViewL, mapViewT);
							abslayout.addView(mapView, mapViewlp);
						} else if (cnd.getNodeName().equals("airline") && this.getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
							XsAirline airline = new XsAirline(this);
							// City and date default to empty strings and are passed unchanged to
							// CheckAirline once the view is in the layout.
							String fromcity = "";
							String tocity = "";
							String date = "";
							ViewInfo vi=new ViewInfo();
							Node airlineNameAttr = cnd.getAttributes()
									.getNamedItem("name");
							if (airlineNameAttr!=null){
								vi.setName(airlineNameAttr.getNodeValue());
								airline.setTag(vi);
							}
							int airlineL = 0;
							int airlineT = 0;
							int airlineW = 0;
							int airlineH = 0;
							Node airlineXAttr = cnd.getAttributes()
									.getNamedItem("x");
							if (airlineXAttr != null) {
								airlineL = (int) (Integer.valueOf(
										airlineXAttr.getNodeValue()).intValue() * widthZoomRate);
							}
							Node airlineYAttr = cnd.getAttributes()
									.getNamedItem("y");
							if (airlineYAttr != null) {
								airlineT = (int) (Integer.valueOf(
										airlineYAttr.getNodeValue()).intValue() * heightZoomRate);
							}
							Node airlineWidthAttr = cnd.getAttributes()
									.getNamedItem("width");
							if (airlineWidthAttr != null) {
								if ((int) (Integer.valueOf(
										airlineWidthAttr.getNodeValue())
										.intValue() * widthZoomRate) == 0) {
									airlineW = 1;
								} else {
									airlineW = (int) (Integer.valueOf(
											airlineWidthAttr.getNodeValue())
											.intValue() * widthZoomRate);
								}
							}
							Node airlineHeightAttr = cnd.getAttributes()
									.getNamedItem("height");
							if (airlineHeightAttr != null) {
								if ((int) (Integer.valueOf(
										airlineHeightAttr.getNodeValue())
										.intValue() * heightZoomRate) == 0) {
									airlineH = 1;
								} else {
									airlineH = (int) (Integer.valueOf(
											airlineHeightAttr.getNodeValue())
											.intValue() * heightZoomRate);
								}
							}
							Node airlineShowCtrlAttr = cnd.getAttributes()
									.getNamedItem("showcontrol");
							if (airlineShowCtrlAttr != null) {
								// The control bar is shown only for the value 1. With no
								// attribute, ShowControlBar is not called.
								if (airlineShowCtrlAttr.getNodeValue()
										.equalsIgnoreCase("1")) {
									airline.ShowControlBar(true);
								} else {
									airline.ShowControlBar(false);
								}
							}
							Node airlineFromCityAttr = cnd.getAttributes()
									.getNamedItem("fromcity");
							if (airlineFromCityAttr != null) {
								fromcity = airlineFromCityAttr.getNodeValue();
							}
							Node airlineToCityAttr = cnd.getAttributes()
									.getNamedItem("tocity");
							if (airlineToCityAttr != null) {
								tocity = airlineToCityAttr.getNodeValue();
							}
							Node airlineDateAttr = cnd.getAttributes()
									.getNamedItem("date");
							if (airlineDateAttr != null) {
								date = airlineDateAttr.getNodeValue();
							}
							this.airlineList.add(airline);
							AbsoluteLayout.LayoutParams airlinelp = new AbsoluteLayout.LayoutParams(
									airlineW, airlineH, airlineL, airlineT);
							abslayout.addView(airline, airlinelp);
							airline.CheckAirline(fromcity, tocity, date);
						} else if (cnd.getNodeName().equals("search") && this.getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
							XsWebSearch websearch = new XsWebSearch(this);
							ViewInfo vi=new ViewInfo();
							Node websearchNameAttr = cnd.getAttributes()
									.getNamedItem("name");
							if (websearchNameAttr!=null){
								vi.setName(websearchNameAttr.getNodeValue());
								websearch.setTag(vi);
							}
							int websearchL = 0;
							int websearchT = 0;
							int websearchW = 0;
							int websearchH = 0;
							Node websearchXAttr = cnd.getAttributes()
									.getNamedItem("x");
							if (websearchXAttr != null) {
								websearchL = (int) (Integer.valueOf(
										websearchXAttr.getNodeValue()).intValue() * widthZoomRate);
							}
							Node websearchYAttr = cnd.getAttributes()
									.getNamedItem("y");
							if (websearchYAttr != null) {
								websearchT = (int) (Integer.valueOf(
										websearchYAttr.getNodeValue()).intValue() * heightZoomRate);
							}
							Node websearchWidthAttr = cnd.getAttributes()
									.getNamedItem("width");
							if (websearchWidthAttr != null) {
								if ((int) (Integer.valueOf(
										websearchWidthAttr.getNodeValue())
										.intValue() * widthZoomRate) == 0) {
									websearchW = 1;
								} else {
									websearchW = (int) (Integer.valueOf(
											websearchWidthAttr.getNodeValue())
											.intValue() * widthZoomRate);
								}
							}
							Node websearchHeightAttr = cnd.getAttributes()
									.getNamedItem("height");
							if (websearchHeightAttr != null) {
								if ((int) (Integer.valueOf(
										websearchHeightAttr.getNodeValue())
										.intValue() * heightZoomRate) == 0) {
									websearchH = 1;
								} else {
									websearchH = (int) (Integer.valueOf(
											websearchHeightAttr.getNodeValue())
											.intValue() * heightZoomRate);
								}
							}
							Node websearchSearchEngineAttr = cnd.getAttributes()
									.getNamedItem("searchengine");
							if (websearchSearchEngineAttr != null) {
								websearch.setSearchEngine(websearchSearchEngineAttr.getNodeValue());
							}
							Node websearchContentAttr = cnd.getAttributes()
									.getNamedItem("content");
							if (websearchContentAttr != null) {
								// content is Base64-decoded with the platform default charset,
								// unlike labels, which use UTF-8. The result becomes the default
								// text and is searched at once.
								String c=new String(ConvertBase64.decode(websearchContentAttr
										.getNodeValue()));								
								websearch.setDefaultSearchText(c);
								websearch.search(c);
							}
							this.websearchList.add(websearch);
							AbsoluteLayout.LayoutParams websearchlp = new AbsoluteLayout.LayoutParams(
									websearchW, websearchH, websearchL, websearchT);
							abslayout.addView(websearch, websearchlp);
						} else if (cnd.getNodeName().equals("weatherreport") && this.getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
							XsWeatherReport weatherView = new XsWeatherReport(
									this);
							ViewInfo vi=new ViewInfo();
							Node weatherViewAttr = cnd.getAttributes()
									.getNamedItem("name");
							if (weatherViewAttr!=null){
								vi.setName(weatherViewAttr.getNodeValue());
								weatherView.setTag(vi);
							}
							int weatherViewL = 0;
							int weatherViewT = 0;
							int weatherViewW = 0;
							int weatherViewH = 0;
							Node weatherViewXAttr = cnd.getAttributes()
									.getNamedItem("x");
							if (weatherViewXAttr != null) {
								weatherViewL = (int) (Integer.valueOf(
										weatherViewXAttr.getNodeValue()).intValue() * widthZoomRate);
							}
							Node weatherViewYAttr = cnd.getAttributes()
									.getNamedItem("y");
							if (weatherViewYAttr != null) {
								weatherViewT = (int) (Integer.valueOf(
										weatherViewYAttr.getNodeValue()).intValue() * heightZoomRate);
							}
							Node weatherViewWidthAttr = cnd.getAttributes()
									.getNamedItem("width");
							if (weatherViewWidthAttr != null) {
								if ((int) (Integer.valueOf(
										weatherViewWidthAttr.getNodeValue())
										.intValue() * widthZoomRate) == 0) {
									weatherViewW = 1;
								} else {
									weatherViewW = (int) (Integer.valueOf(
											weatherViewWidthAttr.getNodeValue())
											.intValue() * widthZoomRate);
								}
							}
							Node weatherViewHeightAttr = cnd.getAttributes()
									.getNamedItem("height");
							if (weatherViewHeightAttr != null) {
								if ((int) (Integer.valueOf(
										weatherViewHeightAttr.getNodeValue())
										.intValue() * heightZoomRate) == 0) {
									weatherViewH = 1;
								} else {
									weatherViewH = (int) (Integer.valueOf(
											weatherViewHeightAttr.getNodeValue())
											.intValue() * heightZoomRate);
								}
							}
							Node weatherCityAttr = cnd.getAttributes()
									.getNamedItem("city");
							// RefreshWeather runs only when a city is given.
							if (weatherCityAttr != null) {
								weatherView.RefreshWeather(weatherCityAttr.getNodeValue());
							}
							this.weatherViewList.add(weatherView);
							AbsoluteLayout.LayoutParams weatherViewlp = new AbsoluteLayout.LayoutParams(
									weatherViewW, weatherViewH, weatherViewL, weatherViewT);
							abslayout.addView(weatherView, weatherViewlp);
						} else if (cnd.getNodeName().equals("ad") && this.getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
							// An ad element needs adname; without it nothing is built for the
							// element.
							Node adNameAttr = cnd.getAttributes()
									.getNamedItem("adname");
							if (adNameAttr != null) {
								XsAd ad = null;
								int adL = 0;
								int adT = 0;
								int adW = 0;
								int adH = 0;
								Node adXAttr = cnd.getAttributes()
										.getNamedItem("x");
								if (adXAttr != null) {
									adL = (int) (Integer.valueOf(
											adXAttr.getNodeValue())
											.intValue() * widthZoomRate);
								}
								Node adYAttr = cnd.getAttributes()
										.getNamedItem("y");
								if (adYAttr != null) {
									adT = (int) (Integer.valueOf(
											adYAttr.getNodeValue())
											.intValue() * heightZoomRate);
								}
								Node adWidthAttr = cnd.getAttributes()
										.getNamedItem("width");
								if (adWidthAttr != null) {
									if ((int) (Integer.valueOf(
											adWidthAttr.getNodeValue())
											.intValue() * widthZoomRate) == 0) {
										adW = 1;
									} else {
										adW = (int) (Integer.valueOf(
												adWidthAttr.getNodeValue())
												.intValue() * widthZoomRate);
									}
								}
								Node adHeightAttr = cnd.getAttributes()
										.getNamedItem("height");
								if (adHeightAttr != null) {
									if ((int) (Integer.valueOf(
											adHeightAttr.getNodeValue())
											.intValue() * heightZoomRate) == 0) {
										adH = 1;
									} else {
										adH = (int) (Integer.valueOf(
												adHeightAttr.getNodeValue())
												.intValue() * heightZoomRate);
									}
								}
								String adId = "";
								Node adIdAttr = cnd.getAttributes()
										.getNamedItem("adid");
								if (adIdAttr != null) {
									adId = adIdAttr.getNodeValue();
								}

								String bannerId = "";
								Node bannerIdAttr = cnd.getAttributes()
										.getNamedItem("bannerid");
								if (bannerIdAttr != null) {
									bannerId = bannerIdAttr.getNodeValue();
								}
								// Three adname values, compared ignoring case, choose the ad type.
								// The scaled height is also handed to the ad.
								if (adNameAttr.getNodeValue().equalsIgnoreCase(
										"admobile")) {
									ad = new XsAd(this,
											this,
											XsAd.AdName.anAdMobile, adId,
											bannerId, adH);
								} else if (adNameAttr.getNodeValue()
										.equalsIgnoreCase("mobisage")) {
									ad = new XsAd(this, this,
											XsAd.AdName.anMobiSage, adId,
											bannerId, adH);
								} else if (adNameAttr.getNodeValue()
										.equalsIgnoreCase("smartmad")) {
									ad = new XsAd(this,
											this, XsAd.AdName.anSmartMad,
											adId, bannerId, adH);
								}
								if (ad == null) {
									// not a platform this player knows: leave the element out
									continue;
								}

								Node adviewBackgroundColorAttr = cnd
										.getAttributes().getNamedItem(
												"backgroundcolor");
								if (adviewBackgroundColorAttr != null
										&& adviewBackgroundColorAttr
												.getNodeValue().length() > 0) {
									ad.setBackgroundColor((0xff000000
											+ Integer
													.parseInt(
															adviewBackgroundColorAttr
																	.getNodeValue(),
															16)));
								}
								ViewInfo vi=new ViewInfo();
								Node nameAttr = cnd.getAttributes()
										.getNamedItem("name");
								if (nameAttr!=null){
									vi.setName(nameAttr.getNodeValue());
									ad.setTag(vi);
								}
								
								// Page-level ads sit in the layout like any other element,
								// separate from the app-wide ad that AdTask shows.
								this.adViewList.add(ad);
								AbsoluteLayout.LayoutParams adlp = new AbsoluteLayout.LayoutParams(
										adW, adH, adL, adT);
								abslayout.addView(ad, adlp);
							}
						}
					}
					// If the app defines an ad, AdTask first runs after 500 ms and then every 5 s
					// until it cancels timer itself.
					if (Global.getApp().isHasAd()) {
						Log.i("AD Name=", Global.getApp().getAd().getAdname());
						adTask=new AdTask();
						timer.schedule(adTask, 500, 5000);
					}
					// Only the first page with a matching name is used.
					break;
				}
			}

		} catch (Exception ex) {
			// Errors are only logged. The page keeps whatever views were added before the failure.
			ex.printStackTrace();
		}
	}

	/**
	 * Leaves this page. Both paths cancel all three timers, close the ad, set hasCloseAd so tasks
	 * already running post nothing, and stop playback. The name "end", ignoring case, finishes
	 * with RESULT_OK. Any other name starts a new instance of this activity for that page, passing
	 * the current page as frompagename, then finishes this one, so only one page activity stays
	 * alive.
	 */
	private void OpenActivity(String pagename) {
		if (pagename.equalsIgnoreCase("end")) {
			timer.cancel();
			// purge drops the cancelled tasks from the queue. After cancel, these timers accept no
			// new tasks for this instance.
			timer.purge();
			waitAdTimer.cancel();
			waitAdTimer.purge();
			removeAdTimer.cancel();
			removeAdTimer.purge();
			if (adView!=null){
				adView.closeAd();
			}
			hasCloseAd=true;
			StopVideoAudio();			
			Intent it = new Intent();
			this.setResult(RESULT_OK, it);
			finish();			
		} else {
			timer.cancel();
			timer.purge();
			waitAdTimer.cancel();
			waitAdTimer.purge();
			removeAdTimer.cancel();
			removeAdTimer.purge();
			if (adView!=null){
				adView.closeAd();
			}
			hasCloseAd=true;
			StopVideoAudio();			
			Intent intent = new Intent(this, AppPageActivity.class);
			Bundle bd = new Bundle();
			bd.putString("pagename", pagename);
			bd.putString("frompagename", pageName);
			intent.putExtras(bd);
			startActivity(intent);
			finish();			
		}
	}

	/**
	 * Stops only what is playing now; views that are paused or never started are left alone.
	 */
	private void StopVideoAudio() {
		for (int i = 0; i < videoList.size(); i++) {
			if (videoList.get(i).getVideoView().isPlaying()) {
				videoList.get(i).getVideoView().stopPlayback();
			}
		}
		for (int i = 0; i < mediaPlayerList.size(); i++) {
			// isPlaying is checked on the wrapper's mediaPlayer field, but stop goes through the
			// wrapper.
			if (mediaPlayerList.get(i).mediaPlayer
					.isPlaying()) {
				mediaPlayerList.get(i).stop();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Going back pops two names: the current page, then the previous one, because the new
			// activity pushes the previous page again when it builds. With [home, a, b] on b:
			// removing b leaves [home, a]; pn is a; removing it leaves [home]; and the new page
			// restores [home, a].
			if (Global.getApp().getPageList().size() > 1 && !this.firstPage) {
				Global.getApp().getPageList().remove(
						Global.getApp().getPageList().size() - 1);
				String pn = Global.getApp().getPageList().get(
						Global.getApp().getPageList().size() - 1);
				Global.getApp().getPageList().remove(
						Global.getApp().getPageList().size() - 1);
				this.OpenActivity(pn);
			} else {
				// On the first page, or with nothing to go back to, the user confirms exit. OK
				// does the same cleanup as OpenActivity("end").
				AlertDialog confimExitDlg = new AlertDialog.Builder(
						AppPageActivity.this).setTitle(
						MultiLanguage.txt_ExitSystem()).setPositiveButton(
						MultiLanguage.txt_OK(),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {	
								timer.cancel();
								timer.purge();
								waitAdTimer.cancel();
								waitAdTimer.purge();
								removeAdTimer.cancel();
								removeAdTimer.purge();
								if (adView!=null){
									adView.closeAd();
								}
								hasCloseAd=true;
								StopVideoAudio();							
								Intent it = new Intent();
								AppPageActivity.this.setResult(RESULT_OK, it);
								finish();
							}
						}).setNegativeButton(MultiLanguage.txt_Cancel(),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).create();
				confimExitDlg.show();
			}
			// Back is always consumed, so the default behaviour of finishing the activity never
			// runs.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			// Item id 0 closes the app and id 1 shows the about box; onOptionsItemSelected
			// switches on these ids. If an icon asset fails to load, the exception is logged and
			// the items added so far remain.
			menu.add(0, 0, 0, MultiLanguage.txt_CloseApplication())
					.setIcon(
							Global.getAssetDrawable(am, "menu_quit.png"));
			menu.add(0, 1, 0, MultiLanguage.txt_AboutApplication()).setIcon(
					Global.getAssetDrawable(am, "info.png"));
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		// Close finishes with RESULT_OK after stopping media and cancelling the three timers.
		case 0:
			Intent it = new Intent();
			this.setResult(RESULT_OK, it);
			StopVideoAudio();			
			timer.cancel();
			waitAdTimer.cancel();
			removeAdTimer.cancel();
			finish();
			break;
		// About shows the app's name, version and description. The OK button has no action beyond
		// closing the dialog.
		case 1:
			AlertDialog.Builder builder = new AlertDialog.Builder(
					AppPageActivity.this);
			builder.setMessage(
					MultiLanguage.txt_AppName() + Global.getApp().getAppName() + "\n"
							+ MultiLanguage.txt_AppVer() + Global.getApp().getAppVer() + "\n"
							+ MultiLanguage.txt_AppDesc() + Global.getApp().getAppDesc()).setPositiveButton(
					MultiLanguage.txt_OK(), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
			builder.create();
			builder.show();
			break;
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no child view consumed reach here. The detector turns them into
		// gesture callbacks such as onFling.
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		try {
			// A page swipe is judged by horizontal distance from press to release. A finger moving
			// left more than 120 pixels opens the page's left target: e1 x 400 and e2 x 250 give
			// 150. Moving right more than 120 pixels opens the right target. Empty targets do
			// nothing, and the page entry is found by pageIndex.
			if ((e1.getX() - e2.getX()) > 120) {
				if (Global.getApp().getAppPages().get(pageIndex).getLeft().length() > 0)
					OpenActivity(Global.getApp().getAppPages().get(pageIndex).getLeft());
			} else if ((e1.getX() - e2.getX()) < -120) {
				if (Global.getApp().getAppPages().get(pageIndex)
						.getRight().length() > 0)
					OpenActivity(Global.getApp().getAppPages().get(pageIndex)
							.getRight());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Returns false even after navigating.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	// message 1: show the ad view, 5: show the placeholder ad, 6: remove the ad
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Log.i("admsg=", "showad");
				// This activity is passed twice, along with the app's ad type and ad settings.
				adView = new XsAdView(AppPageActivity.this, AppPageActivity.this, Global.getApp().getAd().getAdtype(), Global.getApp().getAd());
				AbsoluteLayout.LayoutParams adViewlp;
				// Position 0 puts the ad at the bottom and any other value at the top. A height of
				// 0 means 75 pixels. The bottom y is screen height minus ad height minus 25
				// density-scaled pixels: screen 800, height 0 and density 1.5 give 800 - 75 - 37 =
				// 688.
				if (Global.getApp().getAd().getPosition()==0){
					adViewlp = new AbsoluteLayout.LayoutParams(
							LayoutParams.FILL_PARENT, (Global.getApp().getAd().getHeight()==0?75:Global.getApp().getAd().getHeight()),0,
							Global.getScreenHeight()-(Global.getApp().getAd().getHeight()==0?75:Global.getApp().getAd().getHeight())-(int)(25*Global.getDensity()));
				}else{
					adViewlp= new AbsoluteLayout.LayoutParams(
							LayoutParams.FILL_PARENT, (Global.getApp().getAd().getHeight()==0?75:Global.getApp().getAd().getHeight()),0,
							0);					
				}
				abslayout.addView(adView,adViewlp);
				// If the ad has not called AfterLoadAd within 60 s, WaitAdTask shows the
				// placeholder. AfterLoadAd prevents this by cancelling waitAdTimer.
				if (hasCloseAd==false){
					waitAdTimer.schedule(new WaitAdTask(), 60000);						
				}
				break;

			case 5:
				Log.i("admsg=", "showwaitad");
				aceAdView = new RelativeLayout(AppPageActivity.this);
				try {
					aceAdView.setBackgroundDrawable(Global.getAssetDrawable(am, "acead.png"));
					// Tapping the placeholder opens a fixed web address in an external app through
					// ACTION_VIEW.
					aceAdView.setOnClickListener(new RelativeLayout.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent viewIntent = new Intent(
									"android.intent.action.VIEW", Uri
											.parse("http://www.vendor.example"));
							AppPageActivity.this.startActivity(viewIntent);
						}
					});
					Button adCloseButton = Global.createButton(AppPageActivity.this, MultiLanguage.txt_Close());
					try {
						adCloseButton.setBackgroundDrawable(Global.getAssetDrawable(am, "adclose.png"));
						adCloseButton.setOnClickListener(new Button.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Closing the placeholder also closes any real ad and cancels the
								// pending removal, which then has nothing to remove.
								aceAdView.setVisibility(RelativeLayout.INVISIBLE);
								if (adView!=null){
									adView.closeAd();
								}
								removeAdTimer.cancel();
							}
						});
						RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						rl.topMargin = 2;
						aceAdView.addView(adCloseButton, rl);
					} catch (IOException ex) {
						ex.printStackTrace();
					}
					AbsoluteLayout.LayoutParams viewlp;
					// Placed with the same position and height rules as the real ad in message 1,
					// so it covers the same strip.
					if (Global.getApp().getAd().getPosition()==0){
						viewlp= new AbsoluteLayout.LayoutParams(
								LayoutParams.FILL_PARENT, (Global.getApp().getAd().getHeight()==0?75:Global.getApp().getAd().getHeight()),0,
								Global.getScreenHeight()-(Global.getApp().getAd().getHeight()==0?75:Global.getApp().getAd().getHeight())-(int)(25*Global.getDensity()));
					}else{
						viewlp= new AbsoluteLayout.LayoutParams(
								LayoutParams.FILL_PARENT, (Global.getApp().getAd().getHeight()==0?75:Global.getApp().getAd().getHeight()),0,
								0);					
					}
					abslayout.addView(aceAdView, viewlp);
					// showtime is in seconds, so 30 schedules removal after 30000 ms. A showtime
					// of 0 or less keeps the placeholder until it is closed.
					if (Global.getApp().getAd().getShowtime() > 0 && hasCloseAd==false) {
						removeAdTimer.schedule(new RemoveAdTask(), Global.getApp().getAd().getShowtime() * 1000);
					}

				} catch (IOException ex) {
					ex.printStackTrace();
				}

				break;

			case 6:
				Log.i("admsg=", "removead");
				// Hides both ad views. hasCloseAd is set only when a real ad view exists.
				if (aceAdView != null) {
					aceAdView.setVisibility(RelativeLayout.INVISIBLE);
				}
				if (adView != null) {
					adView.setVisibility(XsAdView.INVISIBLE);
					adView.closeAd();
					hasCloseAd=true;
				}				
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Tag attached to generated views. name holds the element's name attribute, and
	 * openActivityName holds the page a click opens, read back by the click listeners.
	 */
	public class ViewInfo{
		private String name;
		private String openActivityName;
		private String vfStr;
		private int vfInt;
		private boolean vfBoolean;
		
		public void setName(String name){
			this.name=name;
		}
		public String getName(){
			return this.name;
		}

		public void setOpenActivityName(String openActivityName){
			this.openActivityName=openActivityName;
		}
		public String getOpenActivityName(){
			return this.openActivityName;
		}
		
		public void setVfStr(String vfStr){
			this.vfStr=vfStr;
		}
		public String getVfStr(){
			return this.vfStr;
		}
		
		public void setVfInt(int vfInt){
			this.vfInt=vfInt;
		}
		public int getVfInt(){
			return this.vfInt;
		}
		
		public void setVfBoolean(boolean vfBoolean){
			this.vfBoolean=vfBoolean;
		}
		public boolean isVfBoolean(){
			return this.vfBoolean;
		}
	}
	
	class AdTask extends TimerTask {
		@Override
		public void run() {
			// Runs on timer's thread. For one ad name on API level 7 or lower, the real ad is
			// skipped: WaitAdTask is queued at once to show the placeholder, and polling stops.
			// Build.VERSION.SDK is a string, hence the parse.
			if ((Global.getApp().getAd().getAdname()
					.equalsIgnoreCase("mobisage") && Integer
					.valueOf(Build.VERSION.SDK) <= 7)) {
				if (hasCloseAd==false){
					waitAdTimer.schedule(new WaitAdTask(), 0);				
					timer.cancel();
				}
			} else {
				Log.i("Begin AD", "Display");
				// Otherwise the ad is shown only while the current time lies strictly inside one
				// of the ad's time ranges. The first such range posts message 1 and stops polling.
				// Outside all ranges nothing happens, and the task runs again 5 s later.
				TimeRange tr;
				Date ct = new Date();
				for (int j = 0; j < Global.getApp().getAd().getTimeRanges()
						.size(); j++) {
					tr = Global.getApp().getAd().getTimeRanges().get(j);
					if (tr.getBegin().before(ct) && tr.getEnd().after(ct)) {
						if (hasCloseAd==false){
							Message message = new Message();
							message.what = 1;
							myHandler.sendMessage(message);
							timer.cancel();
						}
						// Stops scanning even when hasCloseAd is set, since one matching range is
						// enough.
						break;
					}
				}
			}
		}
	}

	/**
	 * Fired 60 s after the real ad appears, or at once on the old-API path, to post the
	 * placeholder message unless the page is closing.
	 */
	class WaitAdTask extends TimerTask {
		@Override
		public void run() {
			if (hasCloseAd==false){
				Message message = new Message();
				message.what = 5;
				myHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Fired after the show time to post the removal message unless ads were already closed.
	 */
	class RemoveAdTask extends TimerTask {
		@Override
		public void run() {
			if (hasCloseAd==false){
				Message message = new Message();
				message.what = 6;
				myHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Called when the real ad has loaded. Cancelling waitAdTimer keeps the placeholder from
	 * appearing, and an already-shown placeholder is hidden. Removal is then scheduled after
	 * showtime seconds.
	 */
	@Override
	public void AfterLoadAd() {
		Log.i("adnotify=","yes");
		if (waitAdTimer != null) {
			waitAdTimer.cancel();
		}
		if (aceAdView != null) {
			aceAdView.setVisibility(RelativeLayout.INVISIBLE);
		}
		if (Global.getApp().getAd().getShowtime() > 0 && removeAdTimer != null  && hasCloseAd==false) {
			removeAdTimer.schedule(new RemoveAdTask(), Global.getApp()
					.getAd().getShowtime() * 1000);
		}
	}

	@Override
	public void HasCloseAd() {
		removeAdTimer.cancel();
	}
	
}
