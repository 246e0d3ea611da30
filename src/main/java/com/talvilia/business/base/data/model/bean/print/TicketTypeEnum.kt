/*
 * Lists printable ticket kinds, each with a number, a display name, a category from 1 to 4 and a
 * show flag. Numbers repeat across categories: 1 is CASH_CUSTOMER, KITCHEN_WHOLE, TAG and
 * CASH_REPORT_OVERVIEW. An entry is therefore identified only by its number and category together,
 * which is the pair getByTicketTypeAndPrintType matches. defaultPrintType builds an order's
 * default ticket set from its refund flag and eat type. The value, type, desc and category getters
 * just read the constructor fields.
 */
package com.talvilia.business.base.data.model.bean.print

import com.talvilia.business.base.data.model.bean.ticket.OrderDetail
import java.io.Serializable

/**
 * 打印单类型
 *
 */
enum class TicketTypeEnum(
    var ticketType: Int,
    var typeName: String,
    val ticketCategory: Int,
    var show: Boolean
) : Serializable {


    /**
     * 收银_顾客单
     */
    CASH_CUSTOMER(1, "顾客单", 1, true),

    /**
     * 预结单
     */
    CASH_PRE(2, "预结单", 1, true),

    /**
     * 结账单
     */
    CASH_SETTLE(3, "结账单", 1, true),

    /**
     * 取餐单
     */
    CASH_TAKE_MEAL(4, "取餐单", 1, false),

    /**
     * 收银_外卖顾客联
     */
    CASH_WAIMAI_CUSTOMER(5, "外卖顾客联", 1, true),

    /**
     * 收银_外卖商家联
     */
    CASH_WAIMAI_MERCHANT(6, "外卖商家联", 1, true),

    /**
     * 交接单
     */
    HANDOVER(7, "交接单", 1, false),

    /**
     * 退款单
     */
    CASH_REFUND(8, "退款单", 1, true),

    /**
     * 收银_自提商家联
     */
    CASH_TAKEOUT_MERCHANT(9, "自提商家联", 1, false),

    /**
     * 收银_自提顾客联
     */
    CASH_TAKEOUT_CUSTOMER(10, "自提顾客联", 1, false),
    /**
     * 订金凭证
     */
    CASH_DEPOSIT_CERTIFICATE(16, "订金凭证", 1, true),
    /**
     * 收银_订金退款凭证
     */
    CASH_DEPOSIT_REFUND_CERTIFICATE(17, "订金退款凭证", 1, true),

    /**
     * 收银_预订单打印
     */
    CASH_PRE_ORDER(18, "预订单", 1, true),

    /**
     * 制作单
     */
    KITCHEN_WHOLE(1, "制作单", 2, true),

    /**
     * 退菜单
     */
    KITCHEN_REFUND(2, "退菜单", 2, true),

    /**
     * 催菜单
     */
    KITCHEN_URGE(3, "催菜单", 2, true),

    /**
     * 起菜单
     */
    KITCHEN_SERVER(4, "起菜单", 2, true),

    /**
     * 转菜单
     */
    KITCHEN_CHANGE_DISH(5, "转菜单", 2, true),

    /**
     * 转台单
     */
    KITCHEN_CHANGE_TABLE(6, "转台单", 2, true),

    /**
     * 传菜单
     */
    KITCHEN_PASS_DISH(7, "传菜单", 2, false),

    /**
     * 外卖-后厨联
     */
    KITCHEN_WAIMAI(8, "外卖后厨联", 2, true),

    /**
     * 外卖-催菜单
     */
    KITCHEN_WAIMAI_URGE(9, "外卖催菜单", 2, false),

    /**
     * 外卖-退菜联
     */
    KITCHEN_WAIMAI_REFUND(10, "外卖退菜联", 2, false),

    /**
     * 自提 - 后厨联
     */
    KITCHEN_TAKEOUT(11, "自提后厨联", 2, false),

    /**
     * 标签制作
     */
    TAG(1, "标签制作", 3, true),
    /**
     * 外卖标签制作
     */
    TAG_WAIMAI(2, "外卖标签制作", 3, true),

    /**
     * 营业概览(经营总体情况)
     */
    CASH_REPORT_OVERVIEW(1, "营业概览", 4, false),

    /**
     * 菜品报表（菜品情况,商户实时数据统计）
     */
    CASH_REPORT_DISH(2, "菜品报表", 4, false),

    /**
     * 营业收款统计（营业支付方式明细,退单方式汇总明细）
     */
    BUSINESS_COLLECTION_STAT(3, "营业收款统计", 4, false),
    ;

    val value: String
        get() = typeName

    /**
     * Compares the number only, ignoring category, so equalsType(1) is true for CASH_CUSTOMER and
     * KITCHEN_WHOLE alike.
     */
    fun equalsType(type: Int): Boolean {
        return ticketType == type
    }

    val type: Int
        get() = ticketType

    /**
     * The type is nullable, but the getter returns typeName, which is non-null.
     */
    val desc: String?
        get() = typeName

    val category: Int
        get() = ticketCategory

    companion object {
        /**
         * 获取打印单默认类型
         * @param order 订单详情
         */
        fun defaultPrintType(order: OrderDetail): List<TicketTypeEnum>? {
            // A new list is built on each call, so callers may change it without affecting later
            // calls.
            var defaultList = mutableListOf<TicketTypeEnum>()
            // A refunded order gets only the two refund tickets, whatever its eat type.
            if (!order.isRefurd) {
                // Self-run delivery orders get both delivery slips, the delivery kitchen slip and
                // a tag.
                if (EatTypeEnum.WAIMAI_SELF_RUN.code == order.eatType) {
                    defaultList.add(CASH_WAIMAI_CUSTOMER)
                    defaultList.add(CASH_WAIMAI_MERCHANT)
                    defaultList.add(KITCHEN_WAIMAI)
                    defaultList.add(TAG)
                } else if (EatTypeEnum.TAKE_OUT.code == order.eatType) {
                    defaultList.add(CASH_TAKEOUT_CUSTOMER)
                    defaultList.add(CASH_TAKEOUT_MERCHANT)
                    defaultList.add(KITCHEN_TAKEOUT)
                    defaultList.add(TAG)
                } else {
                    defaultList.add(CASH_SETTLE)
                    defaultList.add(KITCHEN_WHOLE)
                    defaultList.add(TAG)
                }
            } else {
                defaultList.add(CASH_REFUND)
                defaultList.add(KITCHEN_REFUND)
            }
            // The list is never null here, even though the return type allows it.
            return defaultList
        }

        /**
         * Returns the first entry in declaration order matching both values, or null when either
         * is null or nothing matches; for example, (2, 2) gives KITCHEN_REFUND and (2, 1) gives
         * CASH_PRE.
         */
        fun getByTicketTypeAndPrintType(ticketType: Int?, printType: Int?): TicketTypeEnum? {
            values().forEach {
                if (ticketType != null && it.type == ticketType &&
                    printType != null && it.category == printType
                ) return it
            }
            return null
        }


    }
}
