/*
 * Mutable selection and click state for tables. Table's equals and hashCode read canClick and
 * tableSelectedState.isSelected.
 */
package com.talvilia.business.base.data.model.bean.table

import java.io.Serializable

open class TableOperationState(
    var canClick: Boolean = true,
    var tableSelectedState: TableSelectedState = TableSelectedState(),
    //多台的情况下 先选中一张 其他的也要设置成选中
    var selectedUnEditable: Boolean = false
) : Serializable
