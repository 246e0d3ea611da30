/*
 * Carries a cart id and a whole-pack flag, both null unless set.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal.request

import java.io.Serializable

data class WholePackDTO(
    var shopCarId: Long? = null,
    var wholePackFlag: Boolean? = null,
): Serializable
