/*
 * Holds the Alipay merchant settings as string constants: partner id, seller account, RSA private
 * and public keys, and app id.
 */
package com.telradex.module.alipay;

/**
 * 支付宝参数配置
 */

public class AlipayConfig {

    // 商户PID(即合作身份者)
    public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";

    // 商户收款账号
    public static final String SELLER = "YOUR_ALIPAY_SELLER_ID";

    // 商户私钥，pkcs8格式
    public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";

    // 商户公钥
    public static final String RSA_PUBLIC = "YOUR_RSA_PUBLIC_KEY";

    /**
     * Application identifier, kept beside the partner and seller values.
     */
    public static final String APP_ID = "YOUR_ALIPAY_APP_ID";
}
