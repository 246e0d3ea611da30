/*
 * Exposes a stall to drop-down lists by mapping DropDownListItemBean's id and text properties onto
 * the stall's own fields.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import com.talvilia.business.base.data.model.bean.DropDownListItemBean

data class StallList(
    var id:Int,
    var stallName:String,
    override var itemChecked: Boolean
) : DropDownListItemBean {
    /**
     * Both reads and writes go through id, so setting itemId changes id too.
     */
    override var itemId: Int
        get() = id
        set(value) {id=value}

    override var itemContent: String
        get() = stallName
        set(value) {stallName=value}
}
