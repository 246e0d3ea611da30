/*
 * Serializable response carrying one required integer bind status, with no default.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

data class MeituanAuthRsp(
    var meituanBindStatus: Int
) :Serializable
