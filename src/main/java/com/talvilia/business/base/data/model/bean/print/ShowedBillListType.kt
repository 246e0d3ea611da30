/*
 * Pairs a list of bill types with a display name and selection flag.
 */
package com.talvilia.business.base.data.model.bean.print

data class ShowedBillListType (
    var billTypeList: List<BillTypeEnum>,
    var typeName: String = "",
    var isSelected: Boolean = false,
)
