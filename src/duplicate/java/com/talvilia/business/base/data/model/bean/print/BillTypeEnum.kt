/*
 * Catalogues each printable ticket kind, pairing a ticketType code and a ticketCategory with a
 * display name, a show flag and a template asset path. Type codes restart inside each category, so
 * only the pair identifies a constant; getByTicketTypeAndPrintType resolves that pair by scanning
 * every constant. defaultPrintType picks the tickets printed by default for an order, deciding
 * first on refund state and then on eat type. The var properties are mutable state shared by every
 * holder of a constant for the life of the process.
 */
package com.talvilia.business.base.data.model.bean.print

import com.talvilia.business.base.data.model.bean.bill.OrderDetail
import java.io.Serializable

/**
 * ticketType repeats across categories: 1 is CASH_CUSTOMER in category 1, KITCHEN_WHOLE in 2, TAG
 * in 3 and CASH_REPORT_OVERVIEW in 4.
 */
enum class BillTypeEnum(var ticketType: Int,
                        var typeName: String,
                        val ticketCategory: Int,
                        var show: Boolean,
                        var templateRes: String) : Serializable {
  /**
   * 结账单/发票/顾客联
   */
  CASH_CUSTOMER(1, "顾客单", 1, true, "ticket/cash_ticket_customer.webp"),

  /**
   * 结账单/预结单/快餐单
   */
  CASH_PRE(2, "预结单", 1, true, "ticket/cash_pre.webp"),

  /**
   * 结账单/普通结账单
   */
  CASH_SETTLE(3, "结账单", 1, true, "ticket/cash_settle.webp"),

  /**
   * 取餐单/普通结账单
   */
  CASH_TAKE_MEAL(
    4,
    "取餐单",
    1,
    false,
    "ticket/cash_ticket_customer.webp"
  ),

  /**
   * 外卖/外卖顾客联
   */
  CASH_TAKEOUT_CUSTOMER(
    5, "外卖顾客联", 1, true, "ticket/waimai_customer.png"
  ),

  /**
   * 外卖/外卖商家联
   */
  CASH_TAKEOUT_MERCHANT(
    6, "外卖商家联", 1, true, "ticket/waimai_merchant.png"
  ),

  /**
   * 交接班/交接订单
   */
  HANDOVER(7, "交接单", 1, false, "ticket/cash_ticket_customer.webp"),

  /**
   * 结账单/退款单
   */
  CASH_REFUND(8, "退款单", 1, true, "ticket/cash_refund.webp"),

  /**
   * 结账单/自提商家取/商家联
   */
  CASH_SELF_PICKUP_MERCHANT(
    9,
    "自提商家联",
    1,
    false,
    "ticket/cash_ticket_customer.webp"
  ),

  /**
   * 结账单/自提商家取/顾客联
   */
  CASH_SELF_PICKUP_CUSTOMER(
    10,
    "自提顾客联",
    1,
    false,
    "ticket/cash_ticket_customer.webp"
  ),

  /**
   * 结账单/订金凭证
   */
  CASH_DEPOSIT_CERTIFICATE(16,"订金凭证", 1,true,"ticket/deposit_certificate.png"),

  /**
   * 结账单/订金退款凭证
   */
  CASH_DEPOSIT_REFUND_CERTIFICATE(17,"订金退款凭证",1,true,"ticket/deposit_refund_certificate.png"),
  /**
   * 结账单/预订单
   */
  CASH_PRE_ORDER(18,"预订单", 1,true,"ticket/pre_order.png"),

  /**
   * 厨打单/整单制作
   */
  KITCHEN_WHOLE(1, "制作单", 2,true, "ticket/kitchen_whole.webp"),

  /**
   * 厨打单/退菜单
   */
  KITCHEN_REFUND(2, "退菜单", 2,true, "ticket/kitchen_refund.webp"),

  /**
   * 厨打单/催菜
   */
  KITCHEN_FOLLOW_UP(3, "催菜单", 2, true,"ticket/kitchen_urge.png"),

  /**
   * 厨打单/起菜
   */
  KITCHEN_SERVER(4, "起菜单", 2,true, "ticket/kitchen_server.png"),

  /**
   * 厨打单/转菜
   */
  KITCHEN_CHANGE_DISH(5, "转菜单", 2,true, "ticket/kitchen_change_dish.png"),

  /**
   * 厨打单/转台
   */
  KITCHEN_CHANGE_TABLE(6, "转台单", 2,true, "ticket/kitchen_change_table.png"),

  /**
   * 厨打单/传菜
   */
  KITCHEN_PASS_DISH(7, "传菜单", 2, false,"ticket/cash_ticket_customer.webp"),

  /**
   * 外卖/外卖后厨联
   */
  KITCHEN_TAKEOUT(8, "外卖后厨联", 2,true, "ticket/waimai_kitchen.png"),

  /**
   * 外卖/外卖催菜单
   */
  KITCHEN_TAKEOUT_URGE(9, "外卖催菜单", 2,false, "ticket/waimai_kitchen_urge.png"),

  /**
   * 外卖/外卖退菜联
   */
  KITCHEN_TAKEOUT_REFUND(10, "外卖退菜联", 2,false, "ticket/waimai_kitchen_refund.png"),

  /**
   * 自提/自提后厨联
   */
  KITCHEN_SELF_PICKUP(11, "自提后厨联", 2,false, "ticket/cash_ticket_customer.webp"),

  /**
   * 标签/标签制作
   */
  TAG(1, "标签制作", 3,true, "ticket/tag_make.webp"),

  /**
   * 标签/外卖标签制作
   */
  TAG_TAKEOUT(2, "外卖标签制作", 3,true, "ticket/tag_waimai_make.webp"),


  /**
   * 报表/营业概览
   */
  CASH_REPORT_OVERVIEW(1, "营业概览", 4,false, "ticket/cash_ticket_customer.webp"),

  /**
   * 报表/菜品报表
   */
  CASH_REPORT_DISH(2, "菜品报表", 4,false, "ticket/cash_ticket_customer.webp"),

  /**
   * 报表/营业收款统计
   */
  BUSINESS_COLLECTION_STAT(3, "营业收款统计", 4,false, "ticket/business_collection_stat.png");

  /**
   * value and desc both return typeName, so they always agree.
   */
  val value: String
    get() = typeName

  val type: Int
    get() = ticketType

  val desc: String?
    get() = typeName

  val category: Int
    get() = ticketCategory

  /**
   * Only ticketType is compared and category is ignored, so both KITCHEN_WHOLE.equalsType(1) and
   * CASH_CUSTOMER.equalsType(1) are true.
   */
  fun equalsType(type: Int): Boolean {
    return this.ticketType == type
  }

   companion object{
    /**
     * Checks constants in declaration order and returns the first whose type and category both
     * match, or null if none does; printType is matched against category. For example, (2, 2)
     * gives KITCHEN_REFUND, (2, 1) gives CASH_PRE and (12, 2) gives null.
     */
    fun getByTicketTypeAndPrintType(
      ticketType: Int,
      printType: Int
    ): BillTypeEnum? {
      for (value in values()) {
        if (value.type == ticketType && value.category == printType) {
          return value
        }
      }
      return null
    }


     /**
      * 退款单：退款单、厨打退菜单
      * 外卖：外卖顾客联、外卖商家联、外卖后厨联、标签制作
      * 自提单：自提顾客联、自提商家联、自提后厨联、标签制作
      * 其他：结账单、制作单、标签制作
      */
      fun defaultPrintType(order: OrderDetail): List<BillTypeEnum>? {
       // The list is never null and is filled in cash, kitchen, tag order.
       val defaultList: MutableList<BillTypeEnum> = ArrayList()
       // Refund state is checked before eat type, so a refunded order of any eat type gets only
       // CASH_REFUND and KITCHEN_REFUND, with no TAG.
       if(!order.isRefund){
         if (EatTypeEnum.WAIMAI_SELF_RUN.getCode() == order.eatType) {
           defaultList.add(CASH_TAKEOUT_CUSTOMER)
           defaultList.add(CASH_TAKEOUT_MERCHANT)
           defaultList.add(KITCHEN_TAKEOUT)
           defaultList.add(TAG)

         } else if (EatTypeEnum.TAKE_OUT.getCode() == order.eatType) {
           // An eatType equal to the TAKE_OUT code selects the three self-pickup tickets plus TAG.
           defaultList.add(CASH_SELF_PICKUP_CUSTOMER)
           defaultList.add(CASH_SELF_PICKUP_MERCHANT)
           defaultList.add(KITCHEN_SELF_PICKUP)
           defaultList.add(TAG)
         } else {
           // Any other eatType falls back to the settle, whole-kitchen and tag tickets.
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
