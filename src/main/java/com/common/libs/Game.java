/*
 * The game's main activity. onCreate sets up preferences, analytics, payment, local push and
 * remote push, in that order. The lifecycle callbacks pass start and stop on to Flurry, and resume
 * and pause on to Coco.
 */
package com.common.libs;

import android.app.Activity;
import android.os.Bundle;

import com.bi.libs.BIWrapper;
import com.bi.libs.Coco;
import com.bi.libs.Flurry;
import com.common.push.CCCocosPush;
import com.common.push.LocalPush;
import com.common.tool.DataKeeper;
import com.cyledor.pay.outinterface.PayOutInterface;

/**
 * The game's main activity: Unity draws in it; here it sets the parts going.
 */
public class Game extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DataKeeper.init(this);
		BIWrapper.Init(this);
		Coco.init(this);
		PayOutInterface.Init(this);
		LocalPush.Init(this);
		// Remote push starts last, with the app id and channel taken from Config.
		CCCocosPush.init(this, Config.coco_aid, Config.channel);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Flurry.onStart(this, Config.flurry_key);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Flurry.onEnd(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Coco.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Coco.onPause(this);
	}
}
