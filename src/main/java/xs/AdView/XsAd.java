/*
 * Hosts one ad platform's view, chosen by enum, over a centered loading label. Each platform view
 * gets this object as its IXsAdc, so its load event comes back through AfterLoadAd, which hides
 * the label and passes the event on to the listener given at construction. closeAd shuts down and
 * detaches whichever platform view was created.
 */
package xs.AdView;

import android.content.Context;
import android.os.Build;
import android.widget.RelativeLayout;
import android.widget.TextView;

import seldenor.BuildApkLib.MultiLanguage;

/**
 * 通用广告显示接口
 * 
 * 是在框架中的广告界面
 * 
 */
public class XsAd extends RelativeLayout implements IXsAdc {
	// 上下文对象
	private Context ct;
	// 当前使用哪家广告
	private AdName adname;
	// adview的id号
	private String adId;
	// 中匿banner的引用ID
	private String bannerId;
	// 等待广告的文本框
	TextView infoTextView = null;
	// 当前接口对象
	private IXsAdc iXsAdc;

	// 广告对象

	// AdChina广告
	XsAdcAdMobile adm = null;
	// 艾德思奇
	XsAdcMobiSage ams = null;
	// 中匿广告
	XsAdcSmartMad asm = null;
	// 速盟广告
	XsAdcACE aace = null;

	/**
	 * 构造函数
	 * 
	 * @param ct
	 *            上下文对象
	 * @param listener
	 *            接口对象
	 * @param adname
	 *            广告名称
	 * @param adId
	 *            广告id号
	 * @param bannerId
	 *            中匿广告的引用id号
	 * @param adHeight
	 *            广告窗口的高度，-1表示匹配父窗体一样的高度
	 */
	public XsAd(Context ct, IXsAdc listener, AdName adname, String adId,
			String bannerId, int adHeight) {
		super(ct);

		setCt(ct);
		iXsAdc = listener;
		setAdname(adname);

		// 黑色背景
		setBackgroundColor(0xff000000);

		// 广告id长度大于零时才显示广告
		if (adId.length() > 0) {
			infoTextView = new TextView(ct);
			infoTextView.setText(MultiLanguage.txt_LoadingAD());
			LayoutParams infoTextViewLp = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			infoTextViewLp.addRule(CENTER_HORIZONTAL);
			infoTextViewLp.addRule(CENTER_VERTICAL);
			this.addView(infoTextView, infoTextViewLp);

			// At most one of the four platform fields becomes non-null, and closeAd relies on the
			// others staying null.
			switch (adname) {
			case anAdMobile:
				adm = new XsAdcAdMobile(ct, this, adId);
				LayoutParams admlp = new LayoutParams(
						LayoutParams.FILL_PARENT, adHeight);
				this.addView(adm, admlp);
				break;
			case anMobiSage:
				// 艾德思奇需要Android2.2以上版本
				if (Integer.valueOf(Build.VERSION.SDK).intValue() > 7) {
					ams = new XsAdcMobiSage(ct, this);
					LayoutParams amslp = new LayoutParams(
							LayoutParams.FILL_PARENT, adHeight);
					this.addView(ams, amslp);
				} else {
					infoTextView.setText("你的Android版本过低不支持显示艾德思奇广告");
				}
				break;
			case anSmartMad:
				asm = new XsAdcSmartMad(ct, this, adId, bannerId);
				LayoutParams asmlp = new LayoutParams(
						LayoutParams.FILL_PARENT, adHeight);
				this.addView(asm, asmlp);
				break;
			case anACE:
				aace = new XsAdcACE(ct, this);
				LayoutParams aacelp = new LayoutParams(
						LayoutParams.FILL_PARENT, adHeight);
				this.addView(aace, aacelp);
				break;
			}

		}
	}

	// 上下文对象，它的属性和函数
	public void setCt(Context ct) {
		this.ct = ct;
	}

	public Context getCt() {
		return ct;
	}

	// 当前使用哪家广告，它的属性和函数
	public void setAdname(AdName adname) {
		this.adname = adname;
	}

	public AdName getAdname() {
		return adname;
	}

	// adview的id号
	public void setAdId(String adId) {
		this.adId = adId;
	}

	public String getAdId() {
		return adId;
	}

	public enum AdName {
		anAdMobile, anMobiSage, anSmartMad, anACE
	}

	@Override
	public void HasCloseAd() {

	}

	@Override
	public void AfterLoadAd() {
		// 有广告了把等待文本框隐藏
		// 除了中匿的广告外
		if (this.getAdname() != AdName.anSmartMad) {
			infoTextView.setVisibility(INVISIBLE);
		}
		iXsAdc.AfterLoadAd();
	}

	/**
	 * @param bannerId
	 *            the bannerId to set
	 */
	public void setBannerId(String bannerId) {
		this.bannerId = bannerId;
	}

	/**
	 * @return the bannerId
	 */
	public String getBannerId() {
		return bannerId;
	}

	/**
	 * Does nothing when no platform view was created; an existing one is shut down before it is
	 * removed from this layout.
	 */
	public void closeAd() {
		if (adm != null) {
			adm.closeAd();
			removeView(adm);
		}
		if (ams != null) {
			ams.closeAd();
			removeView(ams);
		}
		if (asm != null) {
			asm.closeAd();
			removeView(asm);
		}
		if (aace != null) {
			aace.closeAd();
			removeView(aace);
		}
	}
}
