/*
 * Wraps the imported SDK's AdView in a layout and listens for its events. Only onReceiveAd reaches
 * the owner, through AfterLoadAd; every other callback, failures included, is ignored, so a failed
 * load leaves XsAd's loading label showing and XsAdView hidden.
 */
package xs.AdView;

import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.adchina.android.ads.AdEngine;
import com.adchina.android.ads.AdListener;
import com.adchina.android.ads.AdManager;
import com.adchina.android.ads.views.AdView;

/**
 * 封装AdChina广告的类
 * 
 * 
 */
public class XsAdcAdMobile extends RelativeLayout implements AdListener {

	// 保存接口传递来的对象，用于调用其广告载入后事件
	IXsAdc iXsAdc;

	// AdChina广告对象
	AdView adview = null;

	/**
	 * 构造函数
	 * 
	 * @param ct
	 *            上下文对象
	 * @param listener
	 *            广告载入后事件接口
	 */
	public XsAdcAdMobile(Context ct, IXsAdc listener, String adId) {
		super(ct);

		// The engine is initialized, and this object registered as its listener, through static
		// AdEngine calls before adview is built; the listener is set on AdEngine, not on adview.
		iXsAdc = listener;

		// 开启日志
		AdManager.setmLogShow(true);
		// 初始化
		AdEngine.initAdEngine(ct);
		// 注册监听器
		AdEngine.setAdListener(this);

		// 广告的AdId为id号
		adview = new AdView(ct, adId, true, true);

		LayoutParams adviewLP = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		this.addView(adview, adviewLP);
		Log.i("adchina", "build ad");
	}

	@Override
	public boolean OnRecvSms(AdView adView, String sms) {
		return false;
	}

	@Override
	public void onClickBanner(AdView adView) {

	}

	@Override
	public void onDisplayFullScreenAd() {

	}

	@Override
	public void onEndFullScreenLandpage() {

	}

	@Override
	public void onFailedToPlayVideoAd() {

	}

	@Override
	public void onFailedToReceiveAd(AdView adView) {

	}

	@Override
	public void onFailedToReceiveFullScreenAd() {

	}

	@Override
	public void onFailedToReceiveVideoAd() {

	}

	@Override
	public void onFailedToRefreshAd(AdView adView) {

	}

	@Override
	public void onPlayVideoAd() {

	}

	@Override
	public void onReceiveAd(AdView adView) {
		Log.i("admobile", "has ad");
		iXsAdc.AfterLoadAd();
	}

	@Override
	public void onReceiveFullScreenAd() {

	}

	@Override
	public void onReceiveVideoAd() {

	}

	@Override
	public void onRefreshAd(AdView adView) {

	}

	@Override
	public void onStartFullScreenLandPage() {

	}

	/**
	 * 关闭广告
	 */
	public void closeAd() {

		// Only logs; the view leaves the screen when XsAd.closeAd removes this whole layout.
		Log.i("admobile", "remove view");
	}

}
