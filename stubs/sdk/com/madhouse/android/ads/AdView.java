// Stand-in for the SmartMad (madhouse) ad SDK's banner view: a blank View that, once attached to a
// window, tells its listener event 1 (an ad arrived), (posted to its looper), as the real SDK would after a fetch.
package com.madhouse.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	private AdListener listener;

	public AdView(Context context, AttributeSet attrs, int defStyle, String bannerId, int refreshInterval, boolean test) {
		super(context, attrs, defStyle);
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onAdEvent(AdView.this, 1);
				}
			}
		});
	}
}
