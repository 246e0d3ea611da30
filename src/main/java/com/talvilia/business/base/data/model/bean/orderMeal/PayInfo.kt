/*
 * Payment record that can be serialized and compared by value, and can be built with no arguments
 * because every field has a default. The companion holds Int codes for payment types and states.
 * The member checks only read paymentState, orderType, payType or realAmount and change no field.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

data class PayInfo(
    var payType: String="",
    var orderType: Int=0,
    var payAmount: Int=0,
    var id: String="",
    var paymentState: Int=0,
    var ordId: String?=null,

    var realAmount:Long=0L,
    var giftAmount:Long=0L,
    var balance:Long=0L,
    var createTime:String="",
    var couponType:Int = 0,
    var couponCancelState: Boolean = false
):Serializable{
    /**
     * Plain Int codes. The checks below compare only the state codes, against paymentState or
     * orderType; no method here reads the pay-type codes.
     */
    companion object{
        /**
         * 储值卡支付
         */
        const val PAY_TYPE_MEMBER = 4

        /**
         * 美团码券
         */
        const val PAY_TYPE_MEITUAN_COUPON = 26

        /**
         * 抖音码券
         */
        const val PAY_TYPE_TICTOK_COUPON = 27
        /**
         * 支付中
         */
        const val PAYMENT_STATE_PAYING = 1

        /**
         * 退款状态
         */
        const val PAYMENT_STATE_REFUND = 2
        /**
         * 支付成功
         */
        const val PAYMENT_STATE_SUCCESS = 5
        /**
         * 招领
         */

        const val PAYMENT_STATE_ZHAOLING = 10
        /**
         * 美团付款
         */
        const val PAY_TYPE_BOOK_MEITUAN = 21
        /**
         * 大众付款
         */
        const val PAY_TYPE_BOOK_DAZHONG = 22
        /**
         * 微信付款
         */
        const val PAY_TYPE_BOOK_WX = 23
        /**
         * 支付宝付款
         */
        const val PAY_TYPE_BOOK_ZFB = 24
        /**
         * 银联付款
         */
        const val PAY_TYPE_BOOK_UNION = 25
        /**
         * 其他付款
         */
        const val PAY_TYPE_BOOK_OTHER = 26

        /**
        * 自定义付款
        */
        const val PAY_TYPE_BOOK_CUSTOM = 30

        /**
         * 扫码
         */
        const val PAY_TYPE_SCAN = 9

        /**
         * 现金支付
         */
        const val PAY_TYPE_CASH = 11

        /**
         * 挂账支付
         */
        const val PAY_TYPE_ON_CREDIT = 31
        /**
         * 定金
         */
        const val PAY_TYPE_DEPOSIT = 32
    }


    /**
     * True if payType equals the stored-value card label, or if realAmount is non-zero. For
     * example, payType "" with realAmount 500 gives true.
     */
    fun isRechargePay():Boolean{
        return "储值卡支付"==payType || realAmount!=0L
    }

    fun isPaying():Boolean{
        return paymentState==PAYMENT_STATE_PAYING
    }
    /**
     * Exact negation of isRefund: orderType 2 or 10 gives false, and any other value, including
     * the default 0, gives true.
     */
    fun showCancel():Boolean{
        return orderType!=PAYMENT_STATE_ZHAOLING && orderType!=PAYMENT_STATE_REFUND
    }
    /**
     * Reads orderType, not paymentState, and is true only for 2 or 10.
     */
    fun isRefund():Boolean{
        return orderType==PAYMENT_STATE_REFUND || orderType==PAYMENT_STATE_ZHAOLING
    }
}
