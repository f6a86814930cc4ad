/*
 * Base for payment channels: a subclass gets the Context through the constructor, implements Pay
 * and reports through PayCallBack. Static helpers parse a bill JSON string into BillInfo and build
 * JSON result strings whose status is "1" for success, "0" for failure, "-1" for cancel and "-2"
 * otherwise.
 */
package com.common.payInterface;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 支付通用类
 *
 */
public abstract class PayInterface{
    /**
     * Kept for subclasses; set once by the constructor.
     */
    protected Context context;
    
    public PayInterface(Context context){
        this.context = context;
    }
    
	/**
	 * 发起支付
	 * @param billInfo 支付数据信息
	 * @param callBack 支付回调
	 */
	public abstract void Pay(BillInfo billInfo, PayCallBack callBack);
	
	/**
	 * 判断该金额是否可以支付
	 * @param count 支付金额
	 * @return
	 */
	public boolean isAblePay(int count) {
		// Default accepts every amount; subclasses can override to refuse some.
		return true;
	}
	
	/**
	 * 解析支付数据
	 * @param billInfoStr
	 * @return
	 */
	public static BillInfo ParseBillInfo(String billInfoStr) {
		BillInfo billInfo = null;
		// Unlike BillInfo.ParseBillInfo, null or empty input gives an empty BillInfo instead of
		// null, and num and middleIap are not read.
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
			billInfo.payType = json.optString(BillInfo.KEY_PAY_TYPE);
			billInfo.cmIap = json.optString(BillInfo.KEY_IAP_CM);
			billInfo.ctIap = json.optString(BillInfo.KEY_IAP_CT);
			// Stored as parsed, without the two-zero prefix that BillInfo.ParseBillInfo adds.
			billInfo.cuIap = json.optString(BillInfo.KEY_IAP_CU);
			billInfo.cmmIap = json.optString(BillInfo.KEY_IAP_CMM);
		}else{
			billInfo = new BillInfo();
		}
		
		return billInfo;
	}
	
	/**
	 * 支付成功结果
	 * @param name 计费点名称
	 * @param payId 订单号
	 * @return
	 */
	public static String getPaySucResult(String name, String payId){
		Map<String, String> data = new HashMap<String, String>();
		data.put("status", "1");
		data.put("type", name);
		data.put("payid", payId);
		
		// Example: name "coin" and payId "42" give an object with status "1", type "coin" and
		// payid "42"; key order follows the HashMap and is not fixed.
		JSONObject json = new JSONObject(data);
		return json.toString();
	}
	
	/**
	 * 支付失败结果
	 * @param name 计费点名称
	 * @param payId 订单号
	 * @return
	 */
	public static String getPayFailResult(String name, String payId, String errorMsg){
		Map<String, String> data = new HashMap<String, String>();
		data.put("status", "0");
		data.put("type", name);
		data.put("payid", payId);
		data.put("error", errorMsg);
		JSONObject json = new JSONObject(data);
		return json.toString();
	}
	
	/**
	 * 支付取消结果
	 * @param name 计费点名称
	 * @param payId 订单号
	 * @return
	 */
	public static String getPayCancel(String name, String payId){
		Map<String, String> data = new HashMap<String, String>();
		data.put("status", "-1");
		data.put("type", name);
		data.put("payid", payId);
		JSONObject json = new JSONObject(data);
		return json.toString();
	}
	
	/**
	 * Carries only the status field, with no bill name or order number.
	 */
	public static String getPayOther(){
		Map<String, String> data = new HashMap<String, String>();
		data.put("status", "-2");
		
		JSONObject json = new JSONObject(data);
		return json.toString();
	}
}
