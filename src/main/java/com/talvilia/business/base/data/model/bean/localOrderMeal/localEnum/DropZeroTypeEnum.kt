/*
 * Defines how the payable amount is rounded off, from exact collection to dropping fen, jiao or
 * yuan, looked up by code.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal.localEnum

import kotlin.jvm.JvmStatic

enum class DropZeroTypeEnum(val code:Int, val desc:String) {
    NOT_AUTO_ZERO(0, "实款实收"),
    AUTO_DROP_FEN(1, "直接抹掉-分"),
    AUTO_DROP_JIAO(2, "直接抹掉-角"),
    AUTO_DROP_YUAN(3, "直接抹掉-元");

    companion object {
        @JvmStatic
        fun getByCode(code: Int): DropZeroTypeEnum? {
            // Searches entries in order and returns null for an unmatched code, such as 4.
            return DropZeroTypeEnum.entries.find{ it.code == code }
        }
    }
}
