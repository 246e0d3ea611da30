/*
 * Holds a remark's id and its content text.
 */
package com.talvilia.business.base.data.model.bean

data class CashierRemark(
    val id: Int,
    val content: String
) {
    /**
     * Integer codes 0 to 3 naming remark types; the class itself stores no type field.
     */
    companion object {
        /** 菜品备注 */
        const val TYPE_NOTE_FOR_DISH = 0

        /** 反结算原因 */
        const val TYPE_REASON_FOR_ANTI_SETTLEMENT = 1

        /** 退单原因 */
        const val TYPE_REASON_FOR_REFUND = 2

        /** 整单备注 */
        const val TYPE_NOTE_FOR_ORDER = 3
    }
}
