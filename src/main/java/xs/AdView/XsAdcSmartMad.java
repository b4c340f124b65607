/*
 * Sets the application id on the imported SDK, then builds its AdView with the given banner id and
 * forwards the received-ad event to the owner. Unlike the other platforms, XsAd keeps its loading
 * label and XsAdView is visible from the start, since both skip hiding for anSmartMad.
 */
package xs.AdView;

import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.madhouse.android.ads.AdListener;
import com.madhouse.android.ads.AdManager;
import com.madhouse.android.ads.AdView;

/**
 * 封装中匿广告的类
 * 
 * 
 */
public class XsAdcSmartMad extends RelativeLayout implements AdListener {

	// 保存接口传递来的对象，用于调用其广告载入后事件
	IXsAdc iXsAdc;

	// 中匿广告对象
	AdView ad = null;

	/**
	 * 构造函数
	 * 
	 * @param ct
	 *            上下文对象
	 * @param listener
	 *            广告载入后事件接口
	 * @param bannerId
	 *            中匿广告引用id号
	 */
	public XsAdcSmartMad(Context ct, IXsAdc listener, String adId,
			String bannerId) {
		super(ct);

		iXsAdc = listener;

		// 使用appid
		AdManager.setApplicationId(ct, adId);
		ad = new AdView(ct, null, 0, bannerId, 60, true);
		ad.setListener(this);
		LayoutParams adviewLP = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		this.addView(ad, adviewLP);

	}

	@Override
	public void onAdEvent(AdView adView, int event) {
		// 事件码1表示收到广告
		if (event == 1) {
			Log.i("smartmad", "has ad");
			iXsAdc.AfterLoadAd();
		}
	}

	@Override
	public void onAdFullScreenStatus(boolean fullScreen) {

	}

	/**
	 * 关闭广告
	 */
	public void closeAd() {

		// Only the SDK view is removed here; XsAd.closeAd then removes this layout.
		this.removeView(ad);

	}

}
