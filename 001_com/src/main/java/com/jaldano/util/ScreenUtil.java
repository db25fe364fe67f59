/*
 * Reads screen measures from the Context's DisplayMetrics. init caches the width and height in
 * static fields once, while the getters read the current values on every call, so only the getters
 * follow a later change such as rotation.
 */
package com.jaldano.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen measures in pixels. init fills screenWidth and screenHeight; AppStarter sets
 * statusBarHeight.
 */
public class ScreenUtil {
	public static int screenWidth;
	public static int screenHeight;
	public static int statusBarHeight;

	public static void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Multiplies by the density factor without rounding: 10 dp at density 2.0 gives 20.0 px.
	 */
	public static float dpToPx(Context context, float dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}

	public static float dip2px(Context context, float dp) {
		return dpToPx(context, dp);
	}

	/**
	 * The screen height in dp, which SplashLoader compares with 592 (a
	 * 640 dp phone less its navigation bar) to choose the splash image size.
	 */
	public static int getScreenHeightDp(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The integer cast truncates: 1920 px at density 3.0 gives 640.
		return (int) (dm.heightPixels / dm.density);
	}
}
