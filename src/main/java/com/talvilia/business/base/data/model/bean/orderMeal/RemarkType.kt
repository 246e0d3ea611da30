/*
 * Remark kinds, each tied to a fixed integer code; the codes skip 1 and 2.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

enum class RemarkType(val typeInt : Int) {
    DISH_REMARK(0), ORDER_REMARK ( 3 ), GIVE_REMARK ( 4 ), REFUND_REMARK (5)
}
