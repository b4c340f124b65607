// Stand-in for the SmartMad (madhouse) ad SDK's AdManager (the real SDK can't be had).
package com.madhouse.android.ads;

import android.content.Context;

public class AdManager {
	public static void setApplicationId(Context context, String applicationId) {
	}
}
