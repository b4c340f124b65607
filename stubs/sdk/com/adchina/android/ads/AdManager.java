// Stand-in for the AdChina ad SDK's AdManager (the real SDK can't be had).
package com.adchina.android.ads;

public class AdManager {
	public static void setmLogShow(boolean show) {
	}
}
