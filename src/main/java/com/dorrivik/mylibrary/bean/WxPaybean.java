/*
 * Plain holder of public string fields only, with no initializers, so every field starts null; the
 * class does not implement Serializable.
 */
package com.dorrivik.mylibrary.bean;

public class WxPaybean {

    public String paytype;
    public String version;
    public String cusid;
    public String appid;
    public String trxamt;
    public String reqsn;
    public String randomstr;
    public String orgid;
    public String noncestr;
    public String signtype;
    public String body;
    public String notify_url;
    public String partnerid;
    public String prepayid;
    public String sign;
    public String multipay;
    public String pre_pay_order_status;
    public String timestamp;
}
