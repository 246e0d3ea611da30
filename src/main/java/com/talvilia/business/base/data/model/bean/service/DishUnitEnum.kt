/*
 * Maps each dish unit to an integer multiple and a display name, with lookups by name, which throw
 * when nothing matches, and by multiple.
 */
package com.talvilia.business.base.data.model.bean.service

enum class DishUnitEnum(val multiple: Int, private val unitName: String) {
    G(1, "克"),
    L(50, "两"),
    J(500, "斤"),
    GJ(1000, "公斤");

    companion object {
        fun getDishUnitEnumByUnitName(unitName: String): DishUnitEnum {
            for (value in DishUnitEnum.values()) {
                if (value.unitName == unitName) {
                    return value
                }
            }
            // Reached only when no entry's name equals unitName exactly, which includes empty
            // input.
            throw RuntimeException("未知的菜品单位类型")
        }

        /**
         * For example, 500 matches J and returns true, while 100 matches nothing.
         */
        fun checkExist(multiple:Int):Boolean{
            for (value in DishUnitEnum.values()) {
                if (value.multiple == multiple) {
                    return true
                }
            }
            return false
        }
    }
}
