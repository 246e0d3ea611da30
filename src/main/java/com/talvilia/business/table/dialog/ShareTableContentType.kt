/*
 * Supplies null as the content type of every car, after indexing the list.
 */
package com.talvilia.business.table.dialog

import com.talvilia.business.base.data.model.bean.table.Car

class ShareTableContentType(
    private val items: List<Car>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
