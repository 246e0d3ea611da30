/*
 * Groups cashier device items under a title, with text for an empty list.
 */
package com.talvilia.business.setting.cashier

import com.talvilia.business.base.data.model.bean.CashierDeviceItem

data class CashierCategory(
    val itemTitle: String,
    val emptyContent: String,
    val itemList: MutableList<CashierDeviceItem>
)
