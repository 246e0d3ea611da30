/*
 * Serializable wrapper pairing a share flag with a mutable list of MemberActivity entries.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

data class MemberActivityBean(
    var share: Boolean,
    var preferentialList: ArrayList<MemberActivity>
):Serializable
