/*
 * Defines two service-fee charging modes, by order amount or per table, and looks one up from its
 * integer code.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal.localEnum

enum class ServerFeeTypeEnum(val code: Int, val desc: String) {
    ORDER_FEE(1, "按消费金额收取"),
    TABLE_FEE(2, "按每桌台收取");

    companion object{

        /**
         * 根据code获取ServerFeeTypeEnum
         */
        fun getByCode(code: Int): ServerFeeTypeEnum? {
            for (item in entries.toTypedArray()) {
                if (item.code == code) {
                    return item
                }
            }
            // Any code with no match, such as 3, returns null.
            return null
        }
    }

}
