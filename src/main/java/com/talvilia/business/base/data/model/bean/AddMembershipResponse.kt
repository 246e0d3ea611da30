/*
 * Wraps the membership card number from an add-membership reply; the number may be null.
 */
package com.talvilia.business.base.data.model.bean

data class AddMembershipResponse(
        //会员卡号
        val membershipCardNo:String?
)
