/*
 * Forwards the app id and channel unchanged to CCPush.init.
 */
package com.common.push;

import android.content.Context;

import com.cocos.CCPush;

public class CCCocosPush {

    public static void init(Context context, String appid, String channel) {
        CCPush.init(context, appid, channel);
    }
}
