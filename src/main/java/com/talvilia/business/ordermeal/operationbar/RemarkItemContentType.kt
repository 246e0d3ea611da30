/*
 * Gives the grid a contentType for each index; it is always null, so every remark cell shares one
 * type.
 */
package com.talvilia.business.ordermeal.operationbar

import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo

// contentType 闭包：不区分类型，始终为 null
class RemarkItemContentType(
	private val items: List<RemarkInfo>
) : Function1<Int, Any?>
{
	override fun invoke(index: Int): Any? {
		items[index]
		return null
	}
}
