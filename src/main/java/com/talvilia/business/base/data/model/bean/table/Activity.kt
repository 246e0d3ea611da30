/*
 * Member activity id and name, Serializable for passing as serialized data.
 */
package com.talvilia.business.base.data.model.bean.table

import java.io.Serializable

data class Activity(
    val vipActivityId: Long,
    val vipActivityName: String
) : Serializable
