/*
 * Process-wide static state and UI helpers for the library. Screen density and size, the
 * static-load flag, default XML, the current App and the server address are stored by setters and
 * read by getters. The size getters feed getResWidthRate and getResHeightRate, which scale layout
 * values from a 480x800 reference. The remaining methods create directories, build dialogs and
 * buttons, read asset images, convert between dp and pixels, and strip carriage returns.
 */
package seldenor.BuildApkLib;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class Global
{
	public static final int DO_REFRESH = 1;
	
	/**
	 * These defaults describe a 480x800 screen at density 1.5 and hold until setDensity,
	 * setScreenHeight and setScreenWidth are called, as main's onCreate does.
	 */
	private static float density = 1.5f; // 屏幕密度缩放
	private static int screenHeight = 800;
	private static int screenWidth = 480;
	private static boolean staticLoad = true; // 是否静态加载
	
	/**
	 * Null until setApp is called; callers of getApp, such as main.OnUpdateFinish, need it set
	 * first.
	 */
	private static App app = null;
	private static String defaultXml = "<?xml version=\"1.0\" encoding=\"utf-8\"?> <cfg ver=\"1.00\">"
		+ "</cfg>";

	/**
	 * A mutable default that main replaces with DefaultConfig.ServerPath at startup.
	 */
	public static String serverAddr = "http://203.0.113.10:8000/"; // 服务器地址
	public static String CONFIG_XML = "config.xml"; // 配置文件 名
	
	public static void setDensity(float density)
	{
		Global.density = density;
	}

	public static float getDensity()
	{
		return density;
	}
	
	public static void setScreenHeight(int screenHeight)
	{
		Global.screenHeight = screenHeight;
	}

	public static int getScreenHeight()
	{
		return screenHeight;
	}

	public static void setScreenWidth(int screenWidth)
	{
		Global.screenWidth = screenWidth;
	}

	public static int getScreenWidth()
	{
		return screenWidth;
	}

	public static void setStaticLoad(boolean staticLoad)
	{
		Global.staticLoad = staticLoad;
	}

	public static boolean isStaticLoad()
	{
		return staticLoad;
	}

	public static void setDefaultXml(String defaultXml)
	{
		Global.defaultXml = defaultXml;
	}

	public static String getDefaultXml()
	{
		return defaultXml;
	}

	public static void setApp(App n)
	{
		app = n;
	}

	public static App getApp()
	{
		return app;
	}

	// 创建目录
	public static boolean createDir(Context ct, String dirpath)
	{
		boolean bRet = false;
		String sdStatus = Environment.getExternalStorageState(); // 拿到sdcard是否可用的状态码
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED))
		{ // 如果sdcard不可用
			Toast.makeText(ct, "NO External Storage!", Toast.LENGTH_LONG)
					.show();
		}
		else
		{
			File path = new File(dirpath);
			// mkdirs returns false when the directory already exists as well as when creation
			// fails, so false does not alone mean storage is missing; only the unmounted case
			// shows a toast.
			bRet = path.mkdirs();
		}

		return bRet;
	}

	public static int getResWidthRate(int w)
	{
		// Scales a width laid out for 480 px to the real screen, truncating the result: on a 720
		// px wide screen, w=100 gives 100*1.5=150.
		return (int) (w * (Float.valueOf(Global.getScreenWidth()) / 480f));
	}

	public static int getResHeightRate(int h)
	{
		// Uses the same scaling against an 800 px reference height: on a 1280 px tall screen,
		// h=100 gives 160.
		return (int) (h * (Float.valueOf(Global.getScreenHeight()) / 800f));
	}
	
	/**
	 * 创建一个进度条
	 */
	public static ProgressDialog showProgressDlg(Context ct, String title, int max, int cur)
	{
		ProgressDialog mpDialog = new ProgressDialog(ct);  
		mpDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); 
		mpDialog.setMessage(title); 
		mpDialog.setMax(max);
		mpDialog.setProgress(cur);
		mpDialog.setIndeterminate(false);  
		mpDialog.setCancelable(true);  
		mpDialog.setButton(MultiLanguage.txt_Cancel(), new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface dialog, int i) { 
                   // Calls cancel rather than dismiss, so any cancel listener the caller adds
                   // still fires before the dialog closes.
                   dialog.cancel(); 
            } 
        });  
		mpDialog.show();
		
		// Returned already shown, so the caller can advance it with setProgress and dismiss it
		// when done.
		return mpDialog;
	}
	
	// 读取 assets 里的图片，读完即关闭流
	public static Drawable getAssetDrawable(AssetManager am, String name) throws IOException
	{
		InputStream is = am.open(name);
		try
		{
			return Drawable.createFromStream(is, name);
		}
		finally
		{
			// The finally block closes the stream even when decoding throws, so each call releases
			// the asset it opened.
			is.close();
		}
	}

	// 写着文字的按钮：背景图片只是一块颜色，文字不留边距地居中在上面
	public static Button createButton(Context ct, String text)
	{
		Button button = new Button(ct);
		button.setText(text);
		button.setPadding(0, 0, 0, 0);
		return button;
	}

	// 显示一个等待画面
	public static AlertDialog showWaitDlg(Context ct, String title)
	{
		// Defaults to cancelable, so the back key can close the wait dialog.
		return showWaitDlg(ct, title, true);
	}
	
	// 显示一个等待画面
	public static AlertDialog showWaitDlg(Context ct, String title, boolean bCancel)
	{
		ProgressDialog mpDialog = new ProgressDialog(ct);  
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
		mpDialog.setMessage(title); 
		mpDialog.setIndeterminate(false);  
		mpDialog.setCancelable(bCancel);  
		mpDialog.show();
		
		// A ProgressDialog is returned as its AlertDialog superclass; the caller dismisses it when
		// the wait ends.
		return mpDialog;
	}

	/** 
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
     */  
    public static int dip2px(Context context, float dpValue) 
    {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        // Adding 0.5 before truncation rounds to the nearest whole number for non-negative values:
        // 10.3 dp at density 2 gives 20.6+0.5=21.1, so 21 px.
        return (int) (dpValue * scale + 0.5f);  
    }  
  
    /** 
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
     */  
    public static int px2dip(Context context, float pxValue) 
    {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        // Uses the same rounding in the other direction: 45 px at density 1.5 gives 30+0.5=30.5,
        // so 30 dp.
        return (int) (pxValue / scale + 0.5f);  
    }
    
    // 删除字符串里面的\r字符
    public static String DeleteMLChar(String str)
    {
    	// Only carriage returns are removed, so Windows line endings become plain newlines:
    	// "a\r\nb" becomes "a\nb"; a null str throws.
    	return str.replace("\r", "");
    }
}
