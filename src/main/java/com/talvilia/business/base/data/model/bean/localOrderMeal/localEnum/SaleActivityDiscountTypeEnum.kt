/*
 * Three discount kinds for a sale activity; the mutable type and desc are copied from constructor
 * parameters in init.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal.localEnum

enum class SaleActivityDiscountTypeEnum(type: Int, desc: String) {

    DISCOUNT(type = 1, desc = "打折"),
    DERATE(type = 2, desc = "减免"),
    SPECIFY_AMOUNT(type = 3, desc = "指定金额");


    var type: Int
    var desc: String


    init {
        this.type = type
        this.desc = desc
    }
}
