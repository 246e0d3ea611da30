/*
 * Maps each integer eat type code to a constant with a display label. The companion lookups scan
 * values() in order and return null for a code that no constant has, such as 6, while isEatInShop
 * only checks whether the code equals 0.
 */
package com.talvilia.business.base.data.model.bean.print

enum class EatTypeEnum(val code: Int, val desc: String) {
    EAT_IN_SHOP(0, "堂食"),//堂食
    TAKE_OUT(1, "自提"),//自提
    WAIMAI_SELF_RUN(2, "自营外卖"),//外卖(自营)
    PACK(3, "打包"),//打包
    WAIMAI_MEITUAN_RUN(4, "美团外卖"),//外卖(美团)
    WAIMAI_ELEME_RUN(5, "饿了么");//外卖(饿了么)

    companion object {
        fun getDesc(code: Int): String? {
            for (value in values()) {
                if (value.code == code) {
                    return value.desc
                }
            }
            return null
        }

        fun getEatTypeEnum(code: Int): EatTypeEnum? {
            for (eatTypeEnum in values()) {
                if (eatTypeEnum.code == code) {
                    return eatTypeEnum
                }
            }
            return null
        }

        fun isEatInShop(code: Int): Boolean {
            return code == EAT_IN_SHOP.code
        }
    }
}
