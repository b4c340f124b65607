/*
 * Wraps the imported SDK's banner in a layout and passes each show callback to the owner as
 * AfterLoadAd, ignoring hide and update callbacks. No ad id is taken, so the id given to XsAd is
 * unused for this platform.
 */
package xs.AdView;

import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.mobisage.android.IMobiSageAdViewListener;
import com.mobisage.android.MobiSageAdBanner;

/**
 * 封装艾德思奇广告的类
 * 
 * 
 */
public class XsAdcMobiSage extends RelativeLayout implements
		IMobiSageAdViewListener {

	// 保存接口传递来的对象，用于调用其广告载入后事件
	IXsAdc iXsAdc;

	// 艾德思奇广告对象
	MobiSageAdBanner adv = null;

	/**
	 * 构造函数
	 * 
	 * @param ct
	 *            上下文对象
	 * @param listener
	 *            广告载入后事件接口
	 */
	public XsAdcMobiSage(Context ct, IXsAdc listener) {
		super(ct);

		iXsAdc = listener;

		adv = new MobiSageAdBanner(ct, 9, null, null, null);
		// 刷新时间
		adv.setAdRefreshInterval(1);
		// 动画效果
		adv.setAnimeType(67);
		adv.setMobiSageAdViewListener(this);

		LayoutParams advLP = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		this.addView(adv, advLP);

	}

	@Override
	public void onMobiSageAdViewHide(Object adView) {

	}

	@Override
	public void onMobiSageAdViewShow(Object adView) {
		Log.i("mobisage", "has ad");
		// Runs on each show callback; after a close, XsAdView stays hidden for these calls.
		iXsAdc.AfterLoadAd();
	}

	@Override
	public void onMobiSageAdViewUpdate(Object adView) {

	}

	/**
	 * 关闭广告
	 */
	public void closeAd() {
		this.removeView(adv);

	}

}
