package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable
import java.util.Objects

/**
 * 会员优惠券简装Bean
 *
 * @property groupId 分组ID
 * @property num 所选指定数量
 */
data class MemberCouponSimpleRequestBean(
    var groupId: String = "",
    var num: Int = 0
) : Serializable {

    override fun equals(other: Any?): Boolean {
        // A MemberCoupon compares by groupId and num only; any other non-matching type, or null,
        // is not equal.
        return when (other) {
            is MemberCouponSimpleRequestBean -> groupId == other.groupId && num == other.num
            is MemberCoupon -> groupId == other.groupId &&
                    num == other.num
            else -> false
        }
    }

    override fun hashCode(): Int {
        return Objects.hash(groupId, num)
    }

    /**
     * Overwrites this bean's fields and returns it rather than building a new one.
     */
    fun convertToSimple(data: MemberCoupon): MemberCouponSimpleRequestBean {
        groupId = data.groupId
        num = data.num
        return this
    }
}
