/*
 * Builds a car's key by index: it reads items[index] and passes the index and the car to key.
 */
package com.talvilia.business.table.dialog

import com.talvilia.business.base.data.model.bean.table.Car

class ShareTableItemKey(
    private val key: (index: Int, item: Car) -> Any,
    private val items: List<Car>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
