/*
 * Gives every grid index a null content type, so all cells share one type.
 */
package com.talvilia.business.ordermeal.operationbar

import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo

class GiveDishItemContentType(
	private val items:List<RemarkInfo>,
) : (Int) -> Any? {
	override fun invoke(index: Int): Any? {
		items[index]
		return null
	}
}
