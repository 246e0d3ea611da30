/*
 * Wraps a list of charge account entries under a single data field.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

data class BookPayInfoListBean(
        val data:ArrayList<BookPayInfo>
) : Serializable
