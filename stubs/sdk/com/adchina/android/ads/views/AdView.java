// Stand-in for the AdChina ad SDK's banner view: a blank View that, once attached to a window,
// tells the AdEngine's listener that an ad arrived, (posted to its looper), as the real SDK would after a fetch.
package com.adchina.android.ads.views;

import android.content.Context;
import android.view.View;

import com.adchina.android.ads.AdEngine;

public class AdView extends View {
	public AdView(Context context, String adId, boolean autoRefresh, boolean animate) {
		super(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(new Runnable() {
			public void run() {
				if (AdEngine.getAdListener() != null) {
					AdEngine.getAdListener().onReceiveAd(AdView.this);
				}
			}
		});
	}
}
