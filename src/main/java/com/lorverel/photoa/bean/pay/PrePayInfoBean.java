/*
 * Carries two alternative payment inputs, a WechatPayParameter object and a plain alipayParameter
 * string; either may be null, and nothing here checks that one of them is set.
 */
package com.lorverel.photoa.bean.pay;

public class PrePayInfoBean {
    private WechatPayParameter weixinParameter;
    private String alipayParameter;

    public WechatPayParameter getWeixinParameter() {
        return weixinParameter;
    }

    public void setWeixinParameter(WechatPayParameter weixinParameter) {
        this.weixinParameter = weixinParameter;
    }

    public String getAlipayParameter() {
        return alipayParameter;
    }

    public void setAlipayParameter(String alipayParameter) {
        this.alipayParameter = alipayParameter;
    }
}
