// Stand-in for the AdChina ad SDK's listener interface: the callbacks XsAdcAdMobile implements.
package com.adchina.android.ads;

import com.adchina.android.ads.views.AdView;

public interface AdListener {
	boolean OnRecvSms(AdView adView, String sms);

	void onClickBanner(AdView adView);

	void onDisplayFullScreenAd();

	void onEndFullScreenLandpage();

	void onFailedToPlayVideoAd();

	void onFailedToReceiveAd(AdView adView);

	void onFailedToReceiveFullScreenAd();

	void onFailedToReceiveVideoAd();

	void onFailedToRefreshAd(AdView adView);

	void onPlayVideoAd();

	void onReceiveAd(AdView adView);

	void onReceiveFullScreenAd();

	void onReceiveVideoAd();

	void onRefreshAd(AdView adView);

	void onStartFullScreenLandPage();
}
