/*
 * Holds the fields of a payment response as plain properties, each stored and returned by a
 * matching getter and setter with no checks, defaults or conversion.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean;

public class AliPayBean {

    /**
     * Only body, payProtocol and paymentType are typed String; every other field is Object, so a
     * getter hands back exactly the object its setter was given, and callers must check or cast it
     * before use.
     */
    private String body;
    /**
     * Each field starts as null and stays null until its setter runs, so any getter may return
     * null.
     */
    private Object code;
    private Object merchantOrderNo;
    private Object msg;
    private Object outTradeNo;
    private Object params;
    private String payProtocol;
    private String paymentType;
    private Object sellerId;
    private Object subCode;
    private Object subMsg;
    private Object totalAmount;
    private Object tradeNo;


    /**
     * Getters and setters come in pairs per field and touch no other state, so the order of calls
     * does not matter.
     */
    public Object getMsg() {
        return msg;
    }

    public void setMsg(Object msg) {
        this.msg = msg;
    }

    public Object getCode() {
        return code;
    }

    public void setCode(Object code) {
        this.code = code;
    }

    public Object getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(Object tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Object getParams() {
        return params;
    }

    public void setParams(Object params) {
        this.params = params;
    }

    public Object getMerchantOrderNo() {
        return merchantOrderNo;
    }

    public void setMerchantOrderNo(Object merchantOrderNo) {
        this.merchantOrderNo = merchantOrderNo;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public Object getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Object totalAmount) {
        this.totalAmount = totalAmount;
    }

    public Object getSellerId() {
        return sellerId;
    }

    public void setSellerId(Object sellerId) {
        this.sellerId = sellerId;
    }

    public Object getSubCode() {
        return subCode;
    }

    public void setSubCode(Object subCode) {
        this.subCode = subCode;
    }

    public Object getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(Object outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public Object getSubMsg() {
        return subMsg;
    }

    public void setSubMsg(Object subMsg) {
        this.subMsg = subMsg;
    }

    public String getPayProtocol() {
        return payProtocol;
    }

    public void setPayProtocol(String payProtocol) {
        this.payProtocol = payProtocol;
    }


}
