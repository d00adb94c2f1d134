/*
 * Callbacks that PayUtil sends to the hosting Activity for data, token, status and error results.
 */
package sdk.pay;

public interface PayUtilListener
{
    /**
     * 获取支付数据
     */
    void onPayDataResult();

    /**
     * 已获取token
     */
    void onGetTokenResult();

    /**
     * 支付异常
     */
    void onPayException(int exceptionType, String data);

    /**
     * 支付状态结果
     */
    void onPayStatus(int payStatus);
}
