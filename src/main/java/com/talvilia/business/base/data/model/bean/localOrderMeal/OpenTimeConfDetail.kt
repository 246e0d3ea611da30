/*
 * Holds a start and end time as nullable strings.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal

import java.io.Serializable

data class OpenTimeConfDetail(
    var startTime: String? = null,
    var endTime: String? = null,
):Serializable
