/*
 * Serializable remark with nullable id and content, both defaulting to empty strings.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

data class RemarkInfo(
    var id : String? = "",
    var content : String? = "",
) : Serializable
