// Stand-in for the MobiSage ad SDK's banner: a blank View that, once attached to a window,
// tells its listener that an ad is shown, (posted to its looper), as the real SDK would after a fetch.
package com.mobisage.android;

import android.content.Context;
import android.view.View;

public class MobiSageAdBanner extends View {
	private IMobiSageAdViewListener listener;

	public MobiSageAdBanner(Context context, int adSize, String publisherId, String keyword, String searchWord) {
		super(context);
	}

	public void setAdRefreshInterval(int interval) {
	}

	public void setAnimeType(int animeType) {
	}

	public void setMobiSageAdViewListener(IMobiSageAdViewListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onMobiSageAdViewShow(MobiSageAdBanner.this);
				}
			}
		});
	}
}
