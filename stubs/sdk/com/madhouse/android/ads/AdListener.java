// Stand-in for the SmartMad (madhouse) ad SDK's listener interface: the callbacks XsAdcSmartMad implements.
package com.madhouse.android.ads;

public interface AdListener {
	void onAdEvent(AdView adView, int event);

	void onAdFullScreenStatus(boolean fullScreen);
}
