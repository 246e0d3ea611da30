/*
 * Models one call-number setting row: its title, cell type, check flag and drop-down choices with
 * their defaults.
 */
package com.talvilia.business.setting.cashier

data class CallNumCategory(
    var leftTitle: String,
    var cellType: CellType,
    var check: Boolean = false,
    var dropListShow: List<String> = listOf(),
    var dropList: List<Int> = listOf(),
    var defDropShow: String = "",
    var defDrop: Int = 0,
)
