/*
 * Exposes a category as a drop-down list item by mapping id and categoryName onto itemId and
 * itemContent.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import com.talvilia.business.base.data.model.bean.DropDownListItemBean

data class CategoryList(
    var id: Int,
    var categoryName: String,
    override var itemChecked: Boolean
) : DropDownListItemBean {
    override var itemId: Int
        get() = id
        set(value) {
            // Writes through to id, so itemId and id never differ.
            id = value
        }

    override var itemContent: String
        get() = categoryName
        set(value) {
            categoryName = value
        }
}
