/*
 * Maps dish unit names to a multiple, and formats an integer count by dividing it by that multiple
 * and appending the unit name.
 */
package com.talvilia.business.base.util

import java.math.BigDecimal

enum class DishUnit(val unitName: String, val multiple: Int) {

    FEN(unitName = "份", multiple = 1),
    KE(unitName = "克", multiple = 1),
    LIANG(unitName = "两", multiple = 50),
    JIN(unitName = "斤", multiple = 500),
    GONG_JIN(unitName = "公斤", multiple = 1000),
    ;

    fun format(count: Int): String {
        // With multiples of 1, 50, 500 and 1000 the BigDecimal quotient always terminates, so JIN
        // formats 750 as 1.5斤.
        return "${(BigDecimal(count).divide(BigDecimal(multiple)))}$unitName"
    }

    companion object {
        fun getByUnitName(unitName: String): DishUnit? {
            return values().find { it.unitName == unitName }
        }
    }
}
