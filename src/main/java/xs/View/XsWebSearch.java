/*
 * Displays a search panel: a top bar holding a search box with a button to its right, above a
 * WebView that fills the rest. Clicking the button passes the box's text to search, which appends
 * it URL-encoded to searchEngineUrl and loads the result in the WebView. setSearchEngine must be
 * called before any search, because the URL is built from that field.
 */
package xs.View;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import seldenor.BuildApkLib.Global;
import seldenor.BuildApkLib.MultiLanguage;

public class XsWebSearch extends RelativeLayout {

	private RelativeLayout rlTopBar;
	private AssetManager am;
	private Button imageButtonSearch;
	private XsSearchEditText editTextSearch;
	private String searchEngineUrl;

	private WebView webview;

	public XsWebSearch(Context ct) {
		super(ct);

		am = ct.getResources().getAssets();

		this.setBackgroundColor(Color.WHITE);
		rlTopBar = new RelativeLayout(ct);

		rlTopBar.setBackgroundColor(Color.WHITE);

		RelativeLayout.LayoutParams rlTopBarLP = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// The WebView is laid out BELOW id 10, which keeps it under this bar.
		rlTopBar.setId(10);

		try {
			rlTopBar.setBackgroundDrawable(Global.getAssetDrawable(am, "dis_background.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		imageButtonSearch = Global.createButton(ct, MultiLanguage.txt_Search());

		// The search box refers to id 2 through its LEFT_OF rule.
		imageButtonSearch.setId(2);
		try {
			imageButtonSearch.setBackgroundDrawable(Global.getAssetDrawable(am, "search_button.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		RelativeLayout.LayoutParams imageButtonSearchLP = new RelativeLayout.LayoutParams(
				Global.getResWidthRate(55), Global.getResHeightRate(55));

		imageButtonSearchLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imageButtonSearchLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		imageButtonSearchLP.rightMargin = 1;
		rlTopBar.addView(imageButtonSearch, imageButtonSearchLP);
		imageButtonSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// editTextSearch is assigned later in the constructor, but always before any click
				// can arrive.
				search(editTextSearch.getText().toString());
			}

		});
		editTextSearch = new XsSearchEditText(ct);
		RelativeLayout.LayoutParams editTextSearchLP = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, Global.getResHeightRate(62));
		editTextSearchLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		editTextSearchLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// LEFT_OF stops the full-width box from running under the button.
		editTextSearchLP.addRule(RelativeLayout.LEFT_OF,
				imageButtonSearch.getId());
		editTextSearchLP.leftMargin = 1;
		rlTopBar.addView(editTextSearch, editTextSearchLP);

		this.addView(rlTopBar, rlTopBarLP);

		webview = new WebView(ct);
		webview.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch on the page takes focus from the search box; returning false lets the
				// WebView still handle the touch itself.
				editTextSearch.clearFocus();

				webview.requestFocus();
				
				return false;
			}
		});
		
		WebSettings ws = webview.getSettings();
		ws.setAllowFileAccess(true);
		ws.setJavaScriptEnabled(true);

		ws.setBuiltInZoomControls(true);

		webview.requestFocusFromTouch();

		RelativeLayout.LayoutParams webviewLP = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		webviewLP.addRule(RelativeLayout.BELOW, 10);

		this.addView(webview, webviewLP);

	}

	public void setSearchEngine(String searchengine) {
		searchEngineUrl = searchengine;
	}

	public void setDefaultSearchText(String txt) {
		editTextSearch.setText(txt);
	}

	/**
	 * The parameter is the search text, not a full URL; "a b" becomes "a+b" before it is appended.
	 * The catch is required by the signature, although UTF-8 is always supported.
	 */
	public void search(String url) {
		try {
			// 搜索词作为网址的参数，要先编码
			webview.loadUrl(searchEngineUrl + URLEncoder.encode(url, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

}
