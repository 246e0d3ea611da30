/*
 * Carries a switch state, end date and remaining day count, with value equality over all three
 * fields and an activation check against MarketingDebutsState codes.
 */
package com.talvilia.business.base.data.model.bean

import java.io.Serializable
import java.util.Objects

data class MarketingDebutsBean(
    var switchState: Int = 0,
    var endDate: String = "",
    var remainDays: Int = 0
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null argument or one of another type fails the safe cast and returns false.
        val marketingDebutsBean = other as? MarketingDebutsBean ?: return false
        return switchState == marketingDebutsBean.switchState
                && endDate == marketingDebutsBean.endDate
                && remainDays == marketingDebutsBean.remainDays
    }

    override fun hashCode(): Int {
        return Objects.hash(switchState, endDate, remainDays)
    }

    /**
     * True only for switchState 1 (EFFECTIVE). Codes 0, 2 or any unlisted value give false.
     */
    val isActivated: Boolean
        /**
         * @return 是否上线
         */
        get() = switchState == MarketingDebutsState.EFFECTIVE.state
}
