/*
 * Turns a key function of index and item into an index-only key function by looking up
 * items[index].
 */
package com.talvilia.business.ordermeal.operationbar

import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo

class GiveDishItemKey(
	private val key:(index: Int, item: RemarkInfo) -> Any,
	private val items:List<RemarkInfo>
):(Int) -> Any {
	override fun invoke(index:Int) : Any = key(index, items[index])
}
