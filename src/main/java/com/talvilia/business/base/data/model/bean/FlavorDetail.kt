/*
 * Pairs a flavor detail name with its integer id; both are read-only.
 */
package com.talvilia.business.base.data.model.bean

data class FlavorDetail(
    val detailName: String,
    val id: Int,
)
