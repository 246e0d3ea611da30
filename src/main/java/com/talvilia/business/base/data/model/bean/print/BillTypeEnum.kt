/*
 * Lists the printable ticket kinds, each with a type number, a display label, a category number, a
 * visibility flag and an asset path. Type numbers repeat across categories, so only the pair of
 * type and category picks out one constant, and the companion resolves that pair back to a
 * constant. The companion also builds an order's default ticket list from its refund flag and eat
 * type code.
 */
package com.talvilia.business.base.data.model.bean.print

import com.talvilia.business.base.data.model.bean.bill.OrderDetail

import java.io.Serializable
import java.util.ArrayList

enum class BillTypeEnum(
    var ticketType: Int,
    var typeName: String,
    val ticketCategory: Int,
    var show: Boolean,
    var templateRes: String
) :
    Serializable {
    CASH_CUSTOMER(1, "顾客单", 1, true,"ticket/cash_ticket_customer.webp"),
    CASH_PRE(2, "预结单", 1, true,"ticket/cash_pre.webp"),
    CASH_SETTLE(3, "结账单", 1, true,"ticket/cash_settle.webp"),
    CASH_TAKE_MEAL(4, "取餐单", 1, false,"ticket/cash_ticket_customer.webp"),
    CASH_WAIMAI_CUSTOMER(5, "外卖顾客联", 1, true, "ticket/waimai_customer.png"),
    CASH_WAIMAI_MERCHANT(6, "外卖商家联", 1, true, "ticket/waimai_merchant.png"),
    HANDOVER(7, "交接单", 1, false,"ticket/cash_ticket_customer.webp"),
    CASH_REFUND(8, "退款单", 1, true,"ticket/cash_refund.webp"),
    CASH_TAKEOUT_MERCHANT(9, "自提商家联", 1, false,"ticket/cash_ticket_customer.webp"),
    CASH_TAKEOUT_CUSTOMER(10, "自提顾客联", 1, false,"ticket/cash_ticket_customer.webp"),

    CASH_DEPOSIT_CERTIFICATE(16, "订金凭证", 1, true,"ticket/deposit_certificate.png"),
    CASH_DEPOSIT_REFUND_CERTIFICATE(17, "订金退款凭证", 1, true,"ticket/deposit_refund_certificate.png"),
    CASH_PRE_ORDER(18, "预订单", 1, true,"ticket/pre_order.png"),

    /**
     * Kitchen constants restart at 1, so KITCHEN_WHOLE shares type 1 with CASH_CUSTOMER and
     * differs only by category 2.
     */
    KITCHEN_WHOLE(1, "制作单", 2, true, "ticket/kitchen_whole.webp"),
    KITCHEN_REFUND(2, "退菜单", 2, true, "ticket/kitchen_refund.webp"),
    KITCHEN_URGE(3, "催菜单", 2, true, "ticket/kitchen_urge.png"),
    KITCHEN_SERVER(4, "起菜单", 2, true, "ticket/kitchen_server.png"),
    KITCHEN_CHANGE_DISH(5, "转菜单", 2, true, "ticket/kitchen_change_dish.png"),
    KITCHEN_CHANGE_TABLE(6, "转台单", 2, true, "ticket/kitchen_change_table.png"),
    KITCHEN_PASS_DISH(7, "传菜单", 2, false,"ticket/cash_ticket_customer.webp"),

    //外卖打印
    KITCHEN_WAIMAI(8, "外卖后厨联", 2, true, "ticket/waimai_kitchen.png"),
    KITCHEN_WAIMAI_URGE(9, "外卖催菜单", 2, false,"ticket/waimai_kitchen_urge.png"),
    KITCHEN_WAIMAI_REFUND(10, "外卖退菜联", 2, false,"ticket/waimai_kitchen_refund.png"),
    KITCHEN_TAKEOUT(11, "自提后厨联", 2, false,"ticket/cash_ticket_customer.webp"),
    TAG(1, "标签制作", 3, true, "ticket/tag_make.webp"),
    TAG_WAIMAI(2, "外卖标签制作", 3, true, "ticket/tag_waimai_make.webp"),

    CASH_REPORT_OVERVIEW(1, "营业概览", 4, false, "ticket/cash_ticket_customer.webp"),
    CASH_REPORT_DISH(2, "菜品报表", 4, false, "ticket/cash_ticket_customer.webp"),
    BUSINESS_COLLECTION_STAT(3, "营业收款统计", 4, false, "ticket/business_collection_stat.png"),
    ;

    fun getValue(): String {
        return typeName
    }

    fun getType(): Int {
        return ticketType
    }

    /**
     * Returns the same typeName as getValue, which is declared non-null, so the nullable return
     * type never yields null here.
     */
    fun getDesc(): String? {
        return typeName
    }

    fun getCategory(): Int {
        return ticketCategory
    }

    /**
     * Compares the type number only, so both CASH_CUSTOMER.equalsType(1) and
     * KITCHEN_WHOLE.equalsType(1) are true; also check getCategory when the category matters.
     */
    fun equalsType(type: Int): Boolean {
        return this.ticketType == type
    }

    companion object {
        /**
         * Scans values() in declaration order for a constant matching both numbers, e.g. (1, 2)
         * gives KITCHEN_WHOLE, while a pair no constant has, such as (5, 3), gives null.
         */
        fun getByTicketTypeAndPrintType(ticketType: Int, printType: Int): BillTypeEnum? {
            for (item in values()) {
                if (item.getType() === ticketType && item.getCategory() === printType) {
                    return item
                }
            }
            return null
        }

        /**
         * Returns a new non-null list each call; the refund flag is checked before eat type, so a
         * refunded order gets only CASH_REFUND and KITCHEN_REFUND, with no TAG, whatever its eat
         * type.
         */
        fun defaultPrintType(order: OrderDetail): List<BillTypeEnum?>? {
            val defaultList: MutableList<BillTypeEnum?> = ArrayList()

            //判断是否为退款
            if (!order.isRefund) {
                if (EatTypeEnum.WAIMAI_SELF_RUN.code == order.eatType) {//自营外卖

                    defaultList.add(CASH_WAIMAI_CUSTOMER)
                    defaultList.add(CASH_WAIMAI_MERCHANT)
                    defaultList.add(KITCHEN_WAIMAI)
                    defaultList.add(TAG)
                }  else if (EatTypeEnum.TAKE_OUT.code == order.eatType) {//自提
                    defaultList.add(CASH_TAKEOUT_CUSTOMER)
                    defaultList.add(CASH_TAKEOUT_MERCHANT)

                    defaultList.add(KITCHEN_TAKEOUT)
                    defaultList.add(TAG)
                }else{

                    // Any other eat type code, including dine-in, pack or 4, gets a settle ticket,
                    // a whole kitchen ticket and a tag.
                    defaultList.add(CASH_SETTLE)
                    defaultList.add(KITCHEN_WHOLE)
                    defaultList.add(TAG)
                }


            } else {
                defaultList.add(CASH_REFUND)
                defaultList.add(KITCHEN_REFUND)
            }
            return defaultList
        }
    }
}
