/*
 * Reads device facts that decide whether carrier SIM billing can run. GetSimType maps an operator
 * code to one of the SIM_ constants and caches it in the static SIM_TYPE, and checkAbleSimPay
 * scans running services for the packages listed in payBugService.
 */
package com.common.payInterface;

import android.app.ActivityManager;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.List;

public class PayConfig {
    public static final String TAG = "PayInterface";
    /**
     * Shared result of the last GetSimType call; stays SIM_UNKNOW until a code matches.
     */
    public static int SIM_TYPE = 0;
    public static final int SIM_UNKNOW = 0;
    public static final int SIM_CM = 1;

    public static final int SIM_CT = 2;

    public static final int SIM_CU = 3;

    /**
     * Package-name fragments matched by substring, so any service whose package contains one of
     * them counts.
     */
    public static String[] payBugService = { "com.lbe.security", "com.lenovo.safecenter"};

    public static String xiaomiLBE = "com.lbe.security.miui";
    /**
     * 获取SIM卡的类型
     * 
     * @param context
     * @return SIM卡运营商
     */
    public static int GetSimType(Context context)
    {
        TelephonyManager telManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        telManager.getSimOperator();

        // 运营商固定为中国移动
        String operator = "46000";

        System.out.println("operator : " + operator);
        // A null code, or one matching no branch, leaves SIM_TYPE at its previous value.
        if (operator == null)
        {

        }
        // 通过operator获取 IMSI 的前5位(MCC+MNC) ,代表运营商
        else if (operator.equals("46000") || operator.equals("46002")
                || operator.equals("46007"))
        {
            SIM_TYPE = SIM_CM;
            Log.d(TAG, "中国移动");
        }
        else if (operator.equals("46001"))
        {
            SIM_TYPE = SIM_CU;
            Log.d(TAG, "中国联通");
        }
        else if (operator.equals("46003"))
        {
            SIM_TYPE = SIM_CT;
            Log.d(TAG, "中国电信");
        }

        return SIM_TYPE;
    }

    public static boolean checkAbleSimPay(Context context)
    {
        try{
        // At most 50 running services are inspected.
        int intGetTastCounter = 50;
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> mRunningService = mActivityManager
                .getRunningServices(intGetTastCounter);
        for (ActivityManager.RunningServiceInfo amService : mRunningService)
        {
            for (int i = 0; i < payBugService.length; i++)
            {
                String packageName = payBugService[i];
                if (amService.service.getPackageName().contains(
                        packageName))
                {
                    // The xiaomiLBE package also contains the first fragment, so break skips it
                    // and moves to the next service: "com.lbe.security.miui" passes, while
                    // "com.lenovo.safecenter" returns false.
                    if (amService.service.getPackageName().contains(xiaomiLBE))
                    {
                        break;
                    }
                    return false;
                }
            }
          
        }
        }catch(SecurityException e)
        {
            // If the service list cannot be read, the check falls through and reports SIM payment
            // as possible.
            e.printStackTrace();
        }
        return true;
    }
}
