/*
 * Holds a remark whose id may be null, with mutable content and remarkType.
 */
package com.talvilia.business.base.data.model.bean

data class ShopRemark(
	val id: Int?,
	val name: String,
	var content: String,
	var remarkType: Int,
)
