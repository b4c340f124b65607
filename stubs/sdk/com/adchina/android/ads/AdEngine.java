// Stand-in for the AdChina ad SDK's AdEngine (the real SDK can't be had): keeps the listener its ad views report to.
package com.adchina.android.ads;

import android.content.Context;

public class AdEngine {
	static AdListener listener;

	public static void initAdEngine(Context context) {
	}

	public static void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	public static AdListener getAdListener() {
		return listener;
	}
}
