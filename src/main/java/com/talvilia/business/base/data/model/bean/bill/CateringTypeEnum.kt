/*
 * Maps integer sale-mode codes to constants with Chinese descriptions. The companion lookups scan
 * entries in declaration order and return null for an unknown code.
 */
package com.talvilia.business.base.data.model.bean.bill

/**
 * 售卖模式
 */
enum class CateringTypeEnum(
    val code: Int,
    val desc: String
) {
    /**
     * 快餐
     */
    FAST(0, "快餐模式"),

    /**
     * 正餐
     */
    REGULAR(1, "正餐模式"),

    /**
     * 混合模式
     */
    MIX_MODEL(2, "混合模式");


    companion object {

        fun getDesc(code: Int): String? {
            for (value in entries) {
                if (value.code == code) {
                    return value.desc
                }
            }
            return null
        }

        /**
         * Mixed mode also counts as fast, so code 2 returns true both here and in isRegular.
         */
        fun isFast(code: Int): Boolean {
            return code == FAST.code || code == MIX_MODEL.code
        }

        fun isRegular(code: Int): Boolean {
            return code == REGULAR.code || code == MIX_MODEL.code
        }

        /**
         * Resolves a code to its constant, for example 1 gives REGULAR; any code outside 0 to 2
         * gives null.
         */
        fun getEatTypeEnum(code: Int): CateringTypeEnum? {
            for (eatTypeEnum in entries) {
                if (eatTypeEnum.code == code) {
                    return eatTypeEnum
                }
            }
            return null
        }
    }
}
