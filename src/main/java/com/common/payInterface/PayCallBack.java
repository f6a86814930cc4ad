package com.common.payInterface;

/**
 *
 * 支付回调接口
 *
 */
public interface PayCallBack
{
    /**
     * 支付成功回调
     * @param billIndex 计费点
     */
    public void paySuccessful(String billIndex);

    /**
     * 支付失败回调
     * @param billIndex 计费点
     */
    public void payFailed(String billIndex);

    /**
     * 支付取消回调
     * @param billIndex 计费点
     */
    public void payCancel(String billIndex);
}
