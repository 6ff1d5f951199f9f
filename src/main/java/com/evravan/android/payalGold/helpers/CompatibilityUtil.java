package com.evravan.android.payalGold.helpers;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Device kind checks.
 */
public class CompatibilityUtil {

	/**
	 * A large or extra large screen counts as a tablet.
	 */
	public static boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
