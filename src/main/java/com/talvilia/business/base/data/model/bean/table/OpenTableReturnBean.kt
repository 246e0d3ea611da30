/*
 * Serializable bean of four mutable string fields, each defaulting to an empty string.
 */
package com.talvilia.business.base.data.model.bean.table

import java.io.Serializable

data class OpenTableReturnBean(
    var shopCarId: String = "",
    var humanCount: String = "",
    var memberNum: String = "",
    var tableNo: String = ""
) : Serializable
