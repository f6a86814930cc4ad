/*
 * Receives callbacks from the CCPush SDK once CCPush.init has run. Only onSetTags does anything,
 * writing its result code and both tag lists to the debug log; every other callback has an empty
 * body.
 */
package com.common.push;

import android.content.Context;
import android.util.Log;

import com.cocos.CCPushRecevier;

import java.util.List;

/**
 * 继承CCPushRecevier,必须对所有方法进行覆盖<p/>
 * （注意：该接受类必须在activity中启动CCPush.init(this, ***, ***)，其中***，***表示为appid appchannel）
 */
public class CCReceiver extends CCPushRecevier {

    @Override
    public void onSetTags(Context context, int retCode, List<String> sucessTags,
                          List<String> failTags) {
        // Each list becomes text by string concatenation, so a null list shows as null.
        String responseString = "onSetTags retCode=" + retCode
                + "\n sucessTags=" + sucessTags
                + "\n failTags=" + failTags;

        // Both tag lists are printed as given.
        Log.d("ClientTestRecevier", "========" + responseString);
    }

    /**
     * Pushed messages are dropped here; nothing is shown or stored.
     */
    @Override
    public void onMessage(Context context, String message) {
    }

    @Override
    public void onLocalTimer(Context context, String message) {
    }

    @Override
    public void onDelTags(Context context, int retCode, List<String> sucessTags,
                          List<String> failTags) {
    }

    @Override
    public void onDelAccount(Context context, int retCode) {
    }

    @Override
    public void onSetAccount(Context context, int retCode, String account) {
    }

    /**
     * Start and stop results are ignored, so a failed start goes unreported.
     */
    @Override
    public void onStartPush(Context context, int retCode) {
    }

    @Override
    public void onStopPush(Context context, int retCode) {
    }

    @Override
    public void onReceiveImMessage(Context context, String from, String message) {
    }

    @Override
    public void onSendImMessage(Context context, String to, int retCode, String message) {
    }

}
