/*
 * Launcher activity that shows a splash layout, copies display metrics and DefaultConfig values
 * into Global's static state, then creates an App, passing itself and the app GUID. Of its two
 * IApp callbacks, OnCheckUpdateFinish asks the App to build the application and shows a toast on
 * failure. OnUpdateFinish opens AppPageActivity on the first page with request code 1. When that
 * activity returns, this one finishes, and onDestroy ends the whole process.
 */
package com.ctc.paas.Aabce5687889a4d4e8;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.IOException;

import seldenor.BuildApkLib.App;
import seldenor.BuildApkLib.AppPageActivity;
import seldenor.BuildApkLib.Global;
import seldenor.BuildApkLib.IApp;
import seldenor.BuildApkLib.MultiLanguage;

// 定义应用程序的主Activity，由其派生
public class main extends Activity implements IApp
{
	/**
	 * Created at the end of onCreate; onKeyDown and OnCheckUpdateFinish dereference it, so they
	 * rely on onCreate having already run.
	 */
	private App app;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		AssetManager mgr = getResources().getAssets();

		RelativeLayout iv = new RelativeLayout(this);
		try
		{
			// If the asset is missing, the IOException is only printed and the layout is still
			// shown with no background; getAssetDrawable closes the stream itself.
			iv.setBackgroundDrawable(Global.getAssetDrawable(mgr, "splash480x800.png"));
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}
		setContentView(iv);
		
		Log.i("Main Server Path=", DefaultConfig.ServerPath);
		MultiLanguage.setLanguage(MultiLanguage.Language.cn);
		
		// 设置全局密度宽高等
		Global.setDensity(this.getDensity());
		// These setters replace Global's 480x800 and 1.5 defaults before App is constructed, so
		// code running after this point scales against the real screen.
		Global.setScreenHeight(this.getScreenHeight());
		Global.setScreenWidth(this.getScreenWidth());

		// 设置服务器参数
		Global.serverAddr = DefaultConfig.ServerPath;
		Global.setStaticLoad(DefaultConfig.StaticLoad);
		// The version is embedded in the XML text, e.g. a Ver of 1.02 yields
		// <config><ver>1.02</ver></config>.
		Global.setDefaultXml("<?xml version=\"1.0\" encoding=\"utf-8\"?> <config><ver>"
						+ DefaultConfig.Ver + "</ver></config>");

		// 创建App对象
		app = new App(this, DefaultConfig.AppGuid);
	}

	// 检查更新结束后获取应用，失败时提示
	@Override
	public void OnCheckUpdateFinish()
	{
		// A false result from GetApp is reported only by this toast; nothing else in this class
		// reacts to it.
		if (!app.GetApp())
		{
			Toast.makeText(main.this, "Build Application fail!",
					Toast.LENGTH_LONG).show();
		}
	};

	// 启动其后续的页面
	@Override
	public void OnUpdateFinish()
	{
		Intent intent = new Intent(main.this, AppPageActivity.class);
		Bundle bundle = new Bundle();
		// Requires Global's App to be set and to hold at least one page; a null App or an empty
		// page list makes this line throw.
		bundle.putString("pagename",
				Global.getApp().getAppPages().get(0).getPageName());
		
		bundle.putString("frompagename", "");
		intent.putExtras(bundle);
		// Request code 1 is the value onActivityResult checks to close this launcher once the page
		// activity returns.
		startActivityForResult(intent, 1);
	};

	// 获得屏幕的密度
	private float getDensity()
	{
		// Each of the three getters fills a fresh DisplayMetrics from the default display; density
		// is the scale factor, e.g. 1.5 on a 240 dpi screen.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.density;
	}

	private int getScreenHeight()
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	private int getScreenWidth()
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	// 活动回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		// 首次请求
		if (requestCode == 1)
		{
			// Any result code, including a cancel, closes this activity once the page activity
			// started with code 1 returns.
			finish();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Exiting the process after destruction discards every static field in Global and
		// DefaultConfig, so the next launch starts again from their initial values.
		System.exit(0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is always reported as handled, so the default back action never runs for this
		// activity.
		boolean bRet = true;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// In any App state other than asNormal, back reruns OnCheckUpdateFinish instead of
			// leaving; in asNormal it does nothing.
			if (app.curState != App.AppState.asNormal)
			{
				OnCheckUpdateFinish();
				bRet = true;
			}
		}
		else
			bRet = super.onKeyDown(keyCode, event);
	
		return bRet;
	}
}
