/*
 * Two validity modes for a sale activity, permanent or custom, with getByType turning a stored
 * code back into a constant.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal.localEnum

enum class SaleActivityTimeTypeEnum(type: Int, desc: String) {
    FOREVER_VALID(type = 1, desc = "永久有效"),
    CUSTOM(type = 2, desc = "自定义"), ;

    var type: Int
    var desc: String

    init {
        this.type = type
        this.desc = desc
    }

    companion object {
        @JvmStatic
        fun getByType(type: Int): SaleActivityTimeTypeEnum? {
            // Matches literal codes rather than the type property, so the two must change
            // together; any other code gives null.
            return when (type) {
                1 -> FOREVER_VALID
                2 -> CUSTOM
                else -> null
            }
        }
    }
}
