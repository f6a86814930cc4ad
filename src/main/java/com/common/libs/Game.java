package com.common.libs;

import android.app.Activity;
import android.os.Bundle;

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
		PayOutInterface.Init(this);
		LocalPush.Init(this);
	}
}
