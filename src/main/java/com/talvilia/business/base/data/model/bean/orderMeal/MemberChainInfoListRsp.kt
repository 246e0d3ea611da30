/*
 * Serializable response wrapper whose nullable rows list holds member card records.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable
import java.util.ArrayList

data class MemberChainInfoListRsp(
   var rows: ArrayList<MemberChainInfo> ?
) : Serializable {
}
