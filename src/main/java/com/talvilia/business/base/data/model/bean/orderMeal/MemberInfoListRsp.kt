/*
 * Serializable response wrapper holding a nullable list of MemberInfo entries.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable
import java.util.ArrayList

data class MemberInfoListRsp(
    var membershipInfos:  ArrayList<MemberInfo>?
) : Serializable
