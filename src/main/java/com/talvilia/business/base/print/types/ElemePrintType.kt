/*
 * Integer codes for ticket kinds: NORMAL, PIN_TUAN, and 90 to 92 for the three notice tickets.
 */
package com.talvilia.business.base.print.types

class ElemePrintType {
    companion object {
        const val NORMAL: Int = 0
        const val PIN_TUAN: Int = 1
        const val MODIFY_REMARK_NOTICE: Int = 90
        const val MODIFY_DELIVERY_TIME_NOTICE: Int = 91
        const val LOW_INCOME_ORDER_NOTICE: Int = 92
    }
}
