/*
 * Sets up the redeem service and sends each named event, with optional JSON properties, to both
 * Coco and Flurry.
 */
package com.bi.libs;

import android.content.Context;

public class BIWrapper {
	public static void Init(Context context){
		Redeem.init(context);
	}
	
	public static void logEvent(String name){
		Coco.onEvent(name);
		Flurry.logEvent(name);
	}
	
	public static void logEvent(String name, String paramJson) {
		Coco.onEvent(name, paramJson);
		Flurry.logEvent(name, paramJson);
	}
}
