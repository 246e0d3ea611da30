/*
 * Serializable wrapper holding a mutable list of RemarkInfo entries under data.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

data class RemarkListBean (
    val data : ArrayList<RemarkInfo>
): Serializable
