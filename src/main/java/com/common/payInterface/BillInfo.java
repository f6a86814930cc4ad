/*
 * Holds one billing request's fields and builds it from a JSON string whose keys are the KEY_
 * constants below. ParseBillInfo reads each key with opt methods, so a missing key becomes an
 * empty string or zero rather than an error, and it returns null for null or empty input.
 */
package com.common.payInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 支付需要的信息类
 *
 */
public class BillInfo {
	public static final String KEY_PAY_TYPE = "payType";// 支付类型
	public static final String KEY_COUNT = "count";// 总数
	public static final String KEY_NUM = "num";// 数量
	public static final String KEY_NAME = "name";// 计费点
	public static final String KEY_ID = "payId";
	public static final String KEY_IAP_CM = "cmIap"; // 移动
	public static final String KEY_IAP_CT = "ctIap"; // 电信
	public static final String KEY_IAP_CU = "cuIap"; // 联通
	public static final String KEY_IAP_CMM = "cmmIap"; // mm
	public static final String KEY_IAP_MIDDLE = "middleIap"; // 中间计费点

	public static final String PAY_ONLINE = "pay_online";
	public static final String PAY_OFFLINE = "pay_offline";

	public String id; // 支付ID
	/**
	 * Defaults to offline, but ParseBillInfo overwrites it with the parsed value, which is an
	 * empty string when payType is absent.
	 */
	public String payType = PAY_OFFLINE;
	public int count; // 元
	public int num;
	public String name;
	public  String cmIap; // 移动计费点
	public  String ctIap; // 电信计费点
	public  String cuIap; // 联通计费点
	public  String cmmIap; // mm 计费点
	public  String middleIap; // 中间支付点
	
	
	/**
	 * 解析支付数据
	 * @param billInfoStr
	 * @return
	 */
	public static BillInfo ParseBillInfo(String billInfoStr) {
		BillInfo billInfo = null;
		// The empty-string test tolerates null, so a null argument goes on to the null check and
		// the method returns null.
		if(!"".equals(billInfoStr) && billInfoStr != null){
			JSONObject json = null;
			try {
				json = new JSONObject(billInfoStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			billInfo = new BillInfo();
			billInfo.id = json.optString(BillInfo.KEY_ID);
			billInfo.name = json.optString(BillInfo.KEY_NAME);
			billInfo.count = json.optInt(BillInfo.KEY_COUNT);
			billInfo.num = json.optInt(BillInfo.KEY_NUM);

			billInfo.payType = json.optString(BillInfo.KEY_PAY_TYPE);
			billInfo.cmIap = json.optString(BillInfo.KEY_IAP_CM);
			billInfo.ctIap = json.optString(BillInfo.KEY_IAP_CT);
			// Prefixed with two zeros: a cuIap of "123" becomes "00123", and a missing key gives
			// just "00".
			billInfo.cuIap = "00" + json.optString(BillInfo.KEY_IAP_CU);
			billInfo.cmmIap = json.optString(BillInfo.KEY_IAP_CMM);
			billInfo.middleIap = json.optString(BillInfo.KEY_IAP_MIDDLE);
		}
		
		return billInfo;
	}
}
