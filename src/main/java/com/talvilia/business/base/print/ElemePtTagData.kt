/*
 * Holds a serial number, dish list and remark, each possibly null.
 */
package com.talvilia.business.base.print

data class ElemePtTagData(
	val serialNo: String?,
	val dishPrintList: List<ElemeDishDTO>?,
	val remark: String?
)
