/*
 * Pairs an integer remark type with a name, both read-only.
 */
package com.talvilia.business.base.data.model.bean

data class ShopRemarkType(
	val remarkType: Int,
	val name: String,
)
