/*
 * Maps integer pack codes to partial or whole-order packing modes.
 */
package com.talvilia.business.base.data.model.bean.print

enum class PackTypeEnum(val code: Int, val desc: String) {
    /**
     * 部分打包
     */
    PART_PACK(0, "部分打包"),

    /**
     * 整单打包
     */
    ALL_PACK(1, "整单打包");

    companion object {
        /**
         * Any code other than 0 or 1 yields null.
         */
        fun getByType(code: Int): PackTypeEnum? = values().firstOrNull { it.code == code }
    }

}
