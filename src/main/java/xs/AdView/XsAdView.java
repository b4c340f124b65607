/*
 * Shows either a bundled asset image that opens a web page when tapped, or an XsAd for the
 * platform named in the Advertising record plus a close button. A platform ad view starts
 * invisible, except for anSmartMad, and is shown when XsAd forwards a load event to AfterLoadAd,
 * which also sets the flag read by isAdLoaded. The close button and closeAd both set isClose,
 * after which later load events no longer reveal the view.
 */
package xs.AdView;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;

import seldenor.BuildApkLib.Advertising;
import seldenor.BuildApkLib.Global;
import seldenor.BuildApkLib.MultiLanguage;

/**
 * 加载本包图片或广告平台广告的视图控件
 * 
 * 
 */
public class XsAdView extends RelativeLayout implements IXsAdc {
	// 上下文
	private Context ct;
	// 广告是否已载入
	private boolean adLoaded = true;
	// 广告对象
	XsAd ad = null;
	// 广告关闭按钮
	Button adCloseButton;
	// 是否已经关闭过广告
	private boolean isClose = false;
	// 传递过来的接口对象
	private IXsAdc iXsAdc;

	/**
	 * 构造函数，背景色为黑色
	 * 
	 * @param ct
	 *            上下文
	 */
	public XsAdView(Context ct, IXsAdc listener, Advertising.AdType adType,
			Advertising adinfo) {
		super(ct);

		setCt(ct);
		iXsAdc = listener;

		AssetManager am = ct.getResources().getAssets();

		// 黑色背景
		setBackgroundColor(0xff000000);

		switch (adType) {
		case atImage:
			// 图片广告
			ImageView adImage = new ImageView(ct);
			adImage.setScaleType(ImageView.ScaleType.FIT_XY);
			try {
				// The asset name is the text after the last '/': "ads/top.png" gives "top.png",
				// and text with no '/' gives index -1 + 1 = 0, the whole string. If the read
				// throws, the ImageView is still added, with no picture and no click handler.
				adImage.setImageDrawable(Global.getAssetDrawable(am,
						adinfo.getContent().substring(
								adinfo.getContent().lastIndexOf("/") + 1)));
				// The target URL is read at tap time from Global's app ad object, not from adinfo.
				adImage.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 点击图片广告，打开目标网页
						Uri uri = Uri.parse(Global.getApp().getAd().getUrl());
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						XsAdView.this.getCt().startActivity(it);
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
			}
			LayoutParams adImageLp = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			this.addView(adImage, adImageLp);
			break;
		case atAd:
			// Only platform ads start unloaded; an image ad keeps adLoaded true from its
			// initializer.
			adLoaded = false;

			// Names match case-insensitively; any other name leaves ad null, yet the view is still
			// hidden and given a close button, and adLoaded stays false since no XsAd can call
			// back.
			if (adinfo.getAdname().equalsIgnoreCase("admobile")) {
				// admobile广告
				ad = new XsAd(ct, this, XsAd.AdName.anAdMobile,
						adinfo.getAdId(), adinfo.getBannerId(),
						LayoutParams.FILL_PARENT);

			} else if (adinfo.getAdname().equalsIgnoreCase("mobisage")) {
				// mobisage广告
				ad = new XsAd(
						ct,
						this,
						XsAd.AdName.anMobiSage,
						adinfo.getAdId(),
						adinfo.getBannerId(),
						LayoutParams.FILL_PARENT);
			} else if (adinfo.getAdname().equalsIgnoreCase("smartmad")) {
				// 中匿广告
				ad = new XsAd(ct, this, XsAd.AdName.anSmartMad,
						adinfo.getAdId(), adinfo.getBannerId(),
						LayoutParams.FILL_PARENT);
			} else if (adinfo.getAdname().equalsIgnoreCase("ace")) {
				// 速盟广告
				ad = new XsAd(ct, this, XsAd.AdName.anACE, adinfo.getAdId(),
						adinfo.getBannerId(), LayoutParams.FILL_PARENT);
			}

			LayoutParams adLp = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			if (ad != null) {
				// 未知的广告平台没有广告对象，等待期满后显示占位广告
				this.addView(ad, adLp);
			}
			if (!adinfo.getAdname().equalsIgnoreCase("smartmad")) {
				// 中匿广告在画面一开始就显示出来，其它广告先隐藏
				this.setVisibility(View.INVISIBLE);
			}

			// If the close image cannot be read, the button is never added, because addView sits
			// inside the try.
			adCloseButton = Global.createButton(ct, MultiLanguage.txt_Close());
			try {
				adCloseButton.setBackgroundDrawable(Global.getAssetDrawable(am, "adclose.png"));
				adCloseButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 点击广告关闭按钮，广告不再显示并设置关闭标识
						XsAdView.this.setVisibility(View.INVISIBLE);
						// isClose keeps later AfterLoadAd calls from showing the view again; the
						// outer listener learns of the close through HasCloseAd.
						isClose = true;
						iXsAdc.HasCloseAd();
					}
				});
				RelativeLayout.LayoutParams rl = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				rl.topMargin = 2;
				addView(adCloseButton, rl);
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	// 上下文对象的属性和函数
	public void setCt(Context ct) {
		// 保存操作环境
		this.ct = ct;
	}

	public Context getCt() {
		return ct;
	}

	@Override
	public void HasCloseAd() {

	}

	@Override
	public void AfterLoadAd() {
		// 没有关闭广告并且不是中匿广告时，再显示出来
		if (ad.getAdname() != XsAd.AdName.anSmartMad && !isClose) {
			setVisibility(View.VISIBLE);
			iXsAdc.AfterLoadAd();
		}
		adLoaded = true;
	}

	/**
	 * 设置广告载入标识
	 * 
	 * @param adLoaded
	 *            标识
	 */
	public void setAdLoaded(boolean adLoaded) {
		this.adLoaded = adLoaded;
	}

	/**
	 * 获取广告载入标识
	 * 
	 * @return 标识
	 */
	public boolean isAdLoaded() {
		return adLoaded;
	}

	/**
	 * 广告退出时需要调用本接口
	 */
	public void closeAd() {
		// Image ads and unknown platform names leave ad null, so only isClose is set.
		if (ad != null) {
			// 图片广告没有广告平台对象
			ad.closeAd();
			removeView(ad);
		}
		isClose = true;
	}

}
