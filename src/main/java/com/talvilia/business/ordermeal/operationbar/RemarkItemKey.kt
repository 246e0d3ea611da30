/*
 * Turns an (index, remark) key function into the index-only form a lazy grid takes, looking up
 * items[index] first.
 */
package com.talvilia.business.ordermeal.operationbar

import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo

// key 闭包：按 index 取项后计算 key
class RemarkItemKey(
	private val key: (Int, RemarkInfo) -> Any,
	private val items: List<RemarkInfo>
) : Function1<Int, Any>
{
	override fun invoke(index: Int): Any {
		return key(index, items[index])
	}
}
