/*
 * Stand-in for the WeChat Pay (微信) and Alipay (支付宝) scan-pay services, which can't be had here.
 * A payment asked for is never made: it answers unpaid, unless a test has itself set that trade
 * (out_trade_no) paid with setPaid. The server's payment and refund steps ask it; nothing leaves
 * this machine.
 */
package com.callebex.stubs.scanpay;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ScanPay {
    public static final ScanPay WEIXIN = new ScanPay("微信支付");
    public static final ScanPay ALIPAY = new ScanPay("支付宝");

    private final String name;
    private final Set<String> paid = Collections.synchronizedSet(new HashSet<String>());

    private ScanPay(String name) {
        this.name = name;
    }

    /** only a test calls this: the trade outTradeNo is to be paid */
    public void setPaid(String outTradeNo) {
        paid.add(outTradeNo);
    }

    /** asks the payment of the trade with the customer's pay code; true when it was paid */
    public boolean pay(String outTradeNo, String authCode, String fee) {
        return paid.contains(outTradeNo);
    }

    /**
     * gives back fee (yuan), the whole or a part, of the paid trade, which stays paid; an unpaid
     * one is refused
     */
    public void refund(String outTradeNo, String fee) throws Exception {
        if (!paid.contains(outTradeNo)) {
            throw new Exception(name + "交易" + outTradeNo + "没有付款，不能退款");
        }
    }

    /** cancels the trade; an unpaid one has nothing to give back */
    public void cancel(String outTradeNo) {
        paid.remove(outTradeNo);
    }

    public String getName() {
        return name;
    }
}
