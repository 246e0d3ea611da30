/*
 * Holds MembershipInfo entries plus a separate total; defaults are an empty list and zero.
 */
package com.talvilia.business.base.data.model.bean

data class MemberListBean(
    val list: List<MembershipInfo> = arrayListOf(),
    val total: Int = 0
)
