/*
 * Marks whether a setting row renders as a switch or a drop-down.
 */
package com.talvilia.business.setting.cashier

sealed class CellType {
    data object Switch : CellType()
    data object DropDown : CellType()
}
