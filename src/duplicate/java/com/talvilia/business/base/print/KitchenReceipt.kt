/*
 * Holds the fields of one kitchen receipt and derives print choices and a dish grouping from them.
 * The flag getters read the numeric codes in kitchenPrintType, mealSetPrintType and
 * kitchenSeparateType, and dishListByClass splits dishList into one list per category number.
 */
package com.talvilia.business.base.print

import java.util.ArrayList
import java.util.HashMap

class KitchenReceipt {
    var type: Int = 0
    var shopName: String? = null
    var tableNo: String? = null
    var serialNo: String? = null
    var takeNo: String? = null
    var flowNo: String? = null
    var dinerCount: String? = null
    var typeString: String? = null
    var orderNo: String? = null
    var unionFlag: Boolean = false
    var shareFlag: Boolean = false
    var secondOrderFlag: Boolean = false
    var seq: Int? = null
    var oldTableNo: String? = null
    var dishList: List<DishData>? = null
    var kitchenShowOrder: Int? = null
    var kitchenPrintType: Int? = null
    var kitchenSeparateType: Int? = null
    var remark: String = ""
    var orderTime: String = ""
    var orderRefundTime: String? = null
    var refundReason: String? = null
    var orderDetailInfo: OrderDetailInfo? = null
    var mealSetPrintType: Int? = null

    /**
     * True only when kitchenPrintType is 1; null gives false.
     */
    val isEntirePrint: Boolean
        get() = this.kitchenPrintType?.equals(1) == true

    val isNotEntireMealPrint: Boolean
        get() = this.mealSetPrintType == 2

    // An unset separate type counts as separating by dish
    val isKitchenSeparateByDish: Boolean
        get() = this.kitchenSeparateType == null || this.kitchenSeparateType?.equals(1) == true

    /**
     * Null gives false here, unlike the dish check, so values other than null, 1 and 2 match
     * neither check.
     */
    val isKitchenSeparateByClass: Boolean
        get() = this.kitchenSeparateType?.equals(2) == true

    // Groups the dishes by category number
    val dishListByClass: ArrayList<ArrayList<DishData>>
        get() {
            // Dishes A and C of category 1 and B of category 2 give groups [A, C] and [B]; group
            // order follows the map's key order, not dishList order.
            val mapDish = HashMap<String?, ArrayList<DishData>>()
            // A null dishList gives an empty result.
            this.dishList?.forEach { dish ->
                if (mapDish.containsKey(dish.categoeyNo)) {
                    val arrayList = mapDish.get(dish.categoeyNo)!!
                    arrayList.add(dish)
                } else {
                    // Dishes whose category number is null are grouped together under the null key.
                    mapDish.put(dish.categoeyNo, arrayListOf<DishData>(dish))
                }
            }
            val arrayList = ArrayList<ArrayList<DishData>>()
            // Every key was stored with a list, so the !! does not throw.
            mapDish.keys.forEach { key ->
                arrayList.add(mapDish[key]!!)
            }
            return arrayList
        }
}
