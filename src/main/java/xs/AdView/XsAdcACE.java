/*
 * Shows a bundled asset image linking to a fixed web page and reports it as loaded half a second
 * after construction. The Timer runs its task on a background thread, so the task posts a message
 * to a Handler that calls AfterLoadAd on the thread that built this view. closeAd cancels the
 * timer and sets isClose so no report is posted.
 */
package xs.AdView;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import seldenor.BuildApkLib.Global;

/**
 * 封装速盟广告的类
 * 需要把广告图片acead.png放在assets目录下
 * 
 * 
 */
public class XsAdcACE extends RelativeLayout {

	final Context context;
	IXsAdc iXsAdc;
	// 广告载入延时
	Timer timer = new Timer();
	// 速盟广告
	// 关闭后不再调用广告载入后事件程序，也就不显示广告了
	boolean isClose = false;
	ImageView adView;
	TimerTask adTask = new TimerTask() {
		@Override
		public void run() {
			// isClose covers a close that arrives after the timer has started running this task.
			if (!isClose) {
				Message message = new Message();
				message.what = 1;
				myHandler.sendMessage(message);
			}
			// 只延时一次，用完即结束计时线程
			timer.cancel();
		}
	};

	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				iXsAdc.AfterLoadAd();
				break;
			}
			super.handleMessage(msg);
		}
	};

	public XsAdcACE(Context ct, IXsAdc listener) {
		super(ct);
		this.context = ct;
		iXsAdc = listener;

		AssetManager am = ct.getResources().getAssets();

		adView = new ImageView(ct);
		try {
			// If the asset cannot be read, no image is added, but the timer still reports a load.
			adView.setBackgroundDrawable(Global.getAssetDrawable(am, "acead.png"));
			adView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 点击广告打开网页
					Intent viewIntent = new Intent("android.intent.action.VIEW",
							Uri.parse("http://www.ad-partner.example"));
					context.startActivity(viewIntent);
				}

			});
			RelativeLayout.LayoutParams rl = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			addView(adView, rl);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Delay is 500 ms; the task then cancels the timer, so it runs once.
		timer.schedule(adTask, 500);
	}

	/**
	 * 关闭广告
	 */
	public void closeAd() {
		isClose = true;
		timer.cancel();
	}

}
