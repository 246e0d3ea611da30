/*
 * Maps integer dining-mode codes 0 to 5 to constants with Chinese descriptions. The companion
 * functions resolve a code by scanning entries in declaration order and return null when nothing
 * matches.
 */
package com.talvilia.business.base.data.model.bean.bill

/**
 * 就餐模式，0堂食，1自提，2自营外卖，3打包，4美团外卖，5饿了么
 */
enum class EatTypeEnum(
    val code: Int,
    val desc: String
) {
    /**
     * 堂食
     */
    EAT_IN_SHOP(0, "堂食"),

    /**
     * 自提
     */
    TAKE_OUT(1, "自提"),

    /**
     * 自营外卖
     */
    WAIMAI_SELF_RUN(2, "自营外卖"),

    /**
     * 打包
     */
    PACK(3, "打包"),

    /**
     * 美团外卖
     */
    WAIMAI_MEITUAN_RUN(4, "美团外卖"),

    /**
     * 饿了么
     */
    WAIMAI_ELEME_RUN(5, "饿了么");

    companion object {
        /**
         * An unknown code such as 6 yields null rather than an exception.
         */
        fun getDesc(code: Int): String? {
            for (value in entries) {
                if (value.code == code) {
                    return value.desc
                }
            }
            return null
        }

        /**
         * Same linear scan as getDesc, but returns the constant itself.
         */
        fun getEatTypeEnum(code: Int): EatTypeEnum? {
            for (eatTypeEnum in entries) {
                if (eatTypeEnum.code == code) {
                    return eatTypeEnum
                }
            }
            return null
        }

        /**
         * Compares the raw code only, so 0 gives true and every other value, known or unknown,
         * gives false.
         */
        fun isEatInShop(code: Int): Boolean {
            return code == EAT_IN_SHOP.code
        }
    }
}
