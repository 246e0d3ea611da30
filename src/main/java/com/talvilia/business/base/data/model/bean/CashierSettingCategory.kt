/*
 * Groups a list of entries under a section title that can be reassigned.
 */
package com.talvilia.business.base.data.model.bean

data class CashierSettingCategory(
    var sectionTitle: String,
    val dataList: List<DataList>
)
