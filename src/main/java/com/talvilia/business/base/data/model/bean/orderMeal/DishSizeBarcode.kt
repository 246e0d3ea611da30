/*
 * Links a size id and dish id to a barcode, with a nullable price.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

class DishSizeBarcode {

    var sizeId: String = ""
    var barcode: String = ""
    var price: Int? = null
    var dishId: String = ""
    /**
     * Serializers that honor the transient modifier skip unitName and type, but toString still
     * prints them.
     */
    @Transient
    var unitName: String = ""
    @Transient
    var type: Int = 0

    override fun toString(): String {
        return "DishSizeBarcode(sizeId='$sizeId', barcode='$barcode', price=$price, dishId='$dishId', unitName='$unitName', type=$type)"
    }
}
