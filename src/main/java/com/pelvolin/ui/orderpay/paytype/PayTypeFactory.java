/*
 * Maps a pay_type code to a newly created PayInterface implementation on every call.
 */
package com.pelvolin.ui.orderpay.paytype;

public class PayTypeFactory {

    /**
     * Codes 2, 5 and 6 share AlipayImpl, and codes 7 and 8 share WXPayImpl. Any code not listed,
     * null included, falls through to H5PayImpl instead of failing.
     */
    public static PayInterface createPayType(String pay_type) {

        if ("2".equals(pay_type)||"5".equals(pay_type)||"6".equals(pay_type)){
            //支付宝支付
            return new AlipayImpl();
        }else if("8".equals(pay_type) || "7".equals(pay_type)){
            //微信支付
            return new WXPayImpl();
        }else if("10".equals(pay_type)){
            //微信好友代付
           return new WXFriendPayImpl();
        }else if("11".equals(pay_type)){
            //银联支付
            return new YinLianPayImpl();
        }else if("14".equals(pay_type)){
            //招商银行支付
            return new MerchantsBankPayImpl();
        }else if("18".equals(pay_type)){
            //华为手机支付
            return new HuaweiPayImpl();
        }else{
            //其他支付走H5支付
            return new H5PayImpl();
        }
    }
}
