/*
 * Holds one order record: only orderId is required, most fields are nullable with null defaults,
 * and depositAmount, orderTag and the three flags default to 0, an empty list and false. Nested
 * enums pair integer codes with display labels. Flag and EatType can also turn a raw code back
 * into an enum value, but they behave differently when no code matches.
 */
package com.talvilia.business.base.data.model.bean

data class Order(
    val orderId: String,
    val takeNo: String? = null,
    val orderState: Int? = null,
    val orderStateStr: String? = null,
    val time: String? = null,
    val payType: Int? = null,
    val amount: Int? = null,
    val depositAmount: Int = 0,
    val orderTag: List<Int> = mutableListOf(),
    val orderType: Int? = null,
    val unionFlag: Boolean = false,
    val turnFlag: Boolean = false,
    val shareFlag: Boolean = false,
    val subOrderList: List<SubOrder>? = null,
    val refundFlag: Int? = null,
    val flowNo: String? = null,
) {
    
    data class Id(val ordId: String)
    
    @Suppress("unused")
    enum class State(val desc: String, val code: Int) {
        ALL("全部状态", 0),
        UNSETTLED("未结账", 1),
        SETTLED("已结账", 2),
        REFUNDED("已退款", 3),
        CANCELLED("已撤单", 4),
        PAY_FAILED("支付失败", 5);
    }

    @Suppress("unused")
    enum class Flag(val str: String, val code: Int) {
        UNKNOWN("未知", -1),
        DIAN("店内单", 1),
        ZYWM("自营外卖", 2),
        ZITI("自提", 3),
        FAN("反结账", 4),
        VIP("会员支付", 5);

        companion object {
            /**
             * Scans entries in declaration order for the first matching code. When none matches,
             * first throws NoSuchElementException, which is caught, so code 9 yields UNKNOWN
             * instead of an error.
             */
            fun formCode(code: Int): Flag {
                return try {
                    Flag.entries.first { it.code == code }
                } catch (err: NoSuchElementException) {
                    UNKNOWN
                }
            }

        }
    }
    
    @Suppress("unused")
    enum class EatType(val desc: String, val code: Int) {
        ALL("全部", 0),
        IN_STORE("店内", 1),
        SELF_PICKUP("自提", 2),
        TAKEAWAY("自营外卖", 3),
        PACK("打包", 4),
        QRCODE("前台码", 5);
        
        companion object {
            /**
             * Unlike Flag.formCode, this returns null for an unmatched code such as 6, so callers
             * must handle null.
             */
            fun from(code: Int): EatType? {
                return EatType.entries.find { it.code == code }
            }
        }
    }
    
    @Suppress("unused")
    enum class TimeType(val desc: String, val code: Int) {
        ORDER("下单时间", 0),
        PAYMENT("支付时间", 1),
        BUSINESS("营业时间", 2);
    }

    companion object {
        /**
         * Codes meant to be compared with refundFlag, which itself may be null.
         */
        const val REFUND_FLAG_NULL = 0
        const val REFUND_FLAG_PART_REFUND = 1
        const val REFUND_FLAG_ALL_REFUND = 2
    }
}
