/*
 * Holds one takeout order as it is printed on a receipt, in mutable fields with empty, zero or
 * false defaults. Three derived flags turn the two nullable kitchen codes into print choices.
 * sortDishByCartId splits the dishes into one list per bag, with the bags in numeric order.
 */
package com.talvilia.business.base.print

/**
 * 美团外卖小票
 */
class MeituanReceipt {
    var shopName: String = ""
    var daySeq: String? = null
    var orderIdView: String? = null
    var orderSendTime: Long? = null
    var orderRefundTime: String? = null

    // 是否预订单
    var appointment: Boolean = false
    var deliveryTimeStr: String? = null
    var poiFirstOrder: Boolean = false
    var favorites: Boolean = false
    var caution: String? = null
    var invoiceTitle: String? = null
    var taxpayerId: String? = null
    var recipientAddress: String = ""
    var recipientName: String = ""
    var recipientPhone: String = ""
    var dishPrintList: List<DishVo> = emptyList()
    var meituanDiscountList: List<MeituanDiscount> = emptyList()
    var dishTotalPrice: Double = 0.0
    var shippingFee: Double = 0.0
    var total: Double = 0.0
    var barCode: String? = null
    var cancelFlag: Boolean = false
    var reason: String? = null
    var refundAmount: Double = 0.0
    var refundProcessResult: String = ""
    /**
     * Only 1 counts as whole-order printing. Null and every other value read as not whole.
     */
    var kitchenPrintType: Int? = null
    /**
     * Null and 1 both mean split by dish, and 2 means split by category. Any other value makes
     * both of those flags false.
     */
    var kitchenSeparateType: Int? = null

    // 整单打印
    val isEntirePrint: Boolean
        get() = kitchenPrintType == 1

    // 按菜品分单，未设置时按菜品
    val isKitchenSeparateByDish: Boolean
        get() = kitchenSeparateType == null || kitchenSeparateType == 1

    // 按分类分单
    val isClassifyPrint: Boolean
        get() = kitchenSeparateType == 2

    /**
     * 按口袋（cartId）分组，口袋号从小到大
     */
    fun sortDishByCartId(): List<List<DishVo>> {
        // groupBy keeps each bag's dishes in list order. The sorted map compares cart ids as
        // numbers, so the keys "10", "2" and "x" come out as 2, 10, x. An id that is not a whole
        // number sorts as Int.MAX_VALUE, after every numbered bag.
        return dishPrintList.groupBy { it.cartId }
            .toSortedMap(compareBy { it.toIntOrNull() ?: Int.MAX_VALUE })
            .values.toList()
    }
}
