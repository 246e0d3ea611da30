/*
 * Exposes a unit's id and name as a DropDownListItemBean, so a unit can serve as a drop-down item.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import com.talvilia.business.base.data.model.bean.DropDownListItemBean

data class UnitList(
        var id: Int,
        var unitName: String,
        override var itemChecked: Boolean
) : DropDownListItemBean {
    /**
     * itemId and itemContent are aliases for id and unitName with no storage of their own, so
     * writing either side changes the other.
     */
    override var itemId: Int
        get() = id
        set(value) {
            id = value
        }
    override var itemContent: String
        get() = unitName
        set(value) {
            unitName = value
        }

}
