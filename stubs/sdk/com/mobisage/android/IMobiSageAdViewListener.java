// Stand-in for the MobiSage ad SDK's listener interface: the callbacks XsAdcMobiSage implements.
package com.mobisage.android;

public interface IMobiSageAdViewListener {
	void onMobiSageAdViewHide(Object adView);

	void onMobiSageAdViewShow(Object adView);

	void onMobiSageAdViewUpdate(Object adView);
}
