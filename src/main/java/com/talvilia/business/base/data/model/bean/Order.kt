/*
 * Order holds one order's fields, with nested enums that map integer codes to named constants.
 * Each lookup does a linear search over its enum's entries and returns the first entry whose code
 * matches. They differ on codes that match nothing: State and EatType return null, while Flag
 * falls back to UNKNOWN.
 */
package com.talvilia.business.base.data.model.bean

/**
 * 订单
 */
data class Order(
    val orderId: String, //订单号
    val takeNo: String? = null, //取餐号
    val orderState: Int? = null, //状态 1未结账 2已结账(订单完成)
    val orderStateStr: String? = null,
    val time: String? = null,
    val payType: Int? = null, //支付方式
    val amount: Int? = null, //应收金额(分)
    val depositAmount: Int = 0, //定金
    val orderTag: List<Int> = mutableListOf(),
    val orderType: Int? = null, //订单类型 1到店自提(id为多张时都叠打) 2扫码点餐 3自营外卖
    /**
     * 共享订单
     */
    var unionFlag: Boolean = false,
    /**
     * 是否转台了，转台单
     */
    val turnFlag: Boolean = false,
    /**
     * 经营报表中，是否被分摊了
     */
    var shareFlag: Boolean = false,
    val subOrderList: List<SubOrder>? = null,
    val refundFlag: Int? = null,
    /**
     * 流水号：自定义字段拼装
     */
    var flowNo: String? = null,
) {

    /**
     * Wraps only the order id string.
     */
    data class Id(
        val ordId: String,
    )

    companion object {
        /**
         * These are the values of refundFlag, which is nullable, so a null refundFlag and
         * REFUND_FLAG_NULL (0) stay distinct.
         */
        const val REFUND_FLAG_NULL = 0//未退款
        const val REFUND_FLAG_PART_REFUND = 1//部分退款
        const val REFUND_FLAG_ALL_REFUND = 2//全部退款
    }

    //订单状态
    enum class State(val desc: String, val code: Int) {
        /**
         * Because ALL has code 0, fromCode(0) returns ALL rather than null.
         */
        ALL("全部状态", 0),//列表环境才加的区别，订单详情之类的没有
        UNSETTLED("未结账", 1),
        SETTLED("已结账", 2),
        REFUNDED("已退款", 3),
        CANCELLED("已撤单", 4),
        PAY_FAILED("支付失败", 5),
        ;

        companion object {
            fun fromCode(code: Int?): State? {
                // A null code returns null before any search, so fromCode(3) gives REFUNDED,
                // fromCode(9) gives null.
                code ?: return null
                return State.values().find { it.code == code }
            }
        }
    }

    /**
     * 就餐方式
     */
    enum class EatType(val desc: String, val code: Int) {
        ALL("全部", 0),//列表环境才加的区别，订单详情之类的没有
        IN_STORE("店内", 1),
        SELF_PICKUP("自提", 2),
        TAKEAWAY("自营外卖", 3),
        PACK("打包", 4),
        QRCODE("前台码", 5),
        ;

        companion object {
            /**
             * This takes a non-null Int, so from(5) gives QRCODE and from(7) gives null.
             */
            fun from(code: Int): EatType? {
                return entries.find { it.code == code }
            }
        }
    }

    enum class TimeType(val desc: String, val code: Int) {
        ORDER("下单时间", 0),
        PAYMENT("支付时间", 1),
        BUSINESS("营业时间", 2),
        ;
    }

    enum class Flag(val str: String, val code: Int) {
        UNKNOWN("未知", -1),
        DIAN("店内单", 1),
        ZYWM("自营外卖", 2),
        ZITI("自提", 3),
        FAN("反结账", 4),
        VIP("会员支付", 5),
        ;
        companion object {
            /**
             * This never returns null: formCode(8) yields UNKNOWN, the same result as
             * formCode(-1).
             */
            fun formCode(code: Int): Flag {
                return entries.firstOrNull { it.code == code } ?: UNKNOWN
            }
        }
    }


}
