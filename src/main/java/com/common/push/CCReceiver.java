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

    /**
     * Only tag-setting results are logged. The other callbacks are empty but still overridden, as
     * the superclass requires.
     */
    @Override
    public void onSetTags(Context arg0, int arg1, List<String> sucessTags,
                          List<String> failtags) {
        String responseString = "onSetTags retCode=" + arg1
                + "\n sucessTags=" + sucessTags
                + "\n failTags=" + failtags;

        // arg1 is the return code; both tag lists are printed as given.
        Log.d("ClientTestRecevier", "========" + responseString);
    }

    @Override
    public void onMessage(Context arg0, String arg1) {
    }

    @Override
    public void onLocalTimer(Context arg0, String arg1) {
    }

    @Override
    public void onDelTags(Context arg0, int arg1, List<String> sucessTags,
                          List<String> failtags) {
    }

    @Override
    public void onDelAccount(Context arg0, int arg1) {
    }

    @Override
    public void onSetAccount(Context arg0, int arg1, String arg2) {
    }

    @Override
    public void onStartPush(Context arg0, int arg1) {
    }

    @Override
    public void onStopPush(Context arg0, int arg1) {
    }

    @Override
    public void onReceiveImMessage(Context arg0, String arg1, String arg2) {
    }

    @Override
    public void onSendImMessage(Context arg0, String arg1, int arg2, String arg3) {
    }

}
