/*
 * Pairs a VIP activity id with its name; neither may be null.
 */
package com.talvilia.business.base.data.model.bean

data class Activitys(
        val vipActivityId: Int,
        val vipActivityName: String
)
