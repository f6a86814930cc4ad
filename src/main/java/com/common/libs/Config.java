package com.common.libs;

/**
 * The game's own settings. The ids below are placeholders: each game fills in its own.
 */
public class Config {
	/**
	 * AnalyticsTest expects coco_aid under key 7 and channel under key 9 of each report.
	 */
	public static String coco_aid = "your-coco-appid";
	public static String reemAppid = "your-redeem-appid";
	public static String channel = "your-channel";
	public static String flurry_key = "your-flurry-key";

	/** This build pays through China Mobile. */
	public static boolean isCM() {
		return true;
	}

	public static boolean isCT() {
		return false;
	}
}
