/*
 * Shows a single web page in a full-screen WebView, taking the address from the url extra of the
 * launching intent. onCreate builds the layout, configures the view, starts the load and then
 * opens a wait dialog. The chrome client drives the window's progress bar and closes that dialog
 * once loading reaches 80 percent.
 */
package seldenor.BuildApkLib;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

public class WebBrowser extends Activity
{
	WebView webview = null;
	Button buttonBack = null;
	Button buttonForward = null;
	Button buttonPrior = null;
	Button buttonRefresh = null;



	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		
		RelativeLayout relativelayout = new RelativeLayout(this);
		LayoutParams rllp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		relativelayout.setLayoutParams(rllp);
		relativelayout.setBackgroundColor(Color.WHITE);
		setContentView(relativelayout);

		
		
		webview = new WebView(this);
		LayoutParams wwparam = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		webview.setLayoutParams(wwparam);
		WebSettings ws = webview.getSettings();
		ws.setAllowFileAccess(true);
		// Local file access stays on, but pages loaded from file URLs may not read other files or
		// other origins.
		ws.setAllowFileAccessFromFileURLs(false);
		ws.setAllowUniversalAccessFromFileURLs(false);
		ws.setJavaScriptEnabled(true);
		ws.setBuiltInZoomControls(true);
		webview.setWebViewClient(new WebViewClient()
		{
			// Loading the link in this view and returning true keeps navigation inside this
			// activity instead of handing it to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				view.loadUrl(url);
				return true;
			}
		});
		
		webview.setWebChromeClient(new WebChromeClient()
		{
			// WebView reports progress from 0 to 100, while the window bar expects 0 to 10000;
			// that is why progress is multiplied by 100, so 45 becomes 4500.
			public void onProgressChanged(WebView view, int progress)
			{
				// Activity和Webview根据加载程度决定进度条的进度大小
				// 当加载到100%的时候 进度条自动消失

				WebBrowser.this.getWindow().setFeatureInt(
						Window.FEATURE_PROGRESS, progress * 100);
				// Runs on every update from 80 upward, so dismiss can be called several times for
				// one page.
				if (progress >= 80)
				{
					waitDlg.dismiss();
				}
			}
		});

		relativelayout.addView(webview, wwparam);
		
		// The intent must carry extras with a url string; without extras, b is null and the next
		// line throws.
		Bundle b = this.getIntent().getExtras();
		String url = b.getString("url");

		webview.loadUrl(url);
		waitDlg = Global.showWaitDlg(this, MultiLanguage.txt_LoadingWeb());
	}
	
	AlertDialog waitDlg;
}
