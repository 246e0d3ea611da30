/*
 * Carries an id, defaulting to 0, with an optional list of SelectedMealSet selections; the custom
 * toString prints both fields in braces.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal.request

import com.talvilia.business.base.data.model.bean.orderMeal.SelectedMealSet
import java.io.Serializable

data class UpdateShCartDishTieInSaleDTO(
    var id: Long = 0L,
    var selectableIdList: List<SelectedMealSet>? = null,
): Serializable {
    override fun toString(): String {
        return "UpdateShCartDishTieInSaleDTO{id=$id, selectableIdList=$selectableIdList}"
    }
}
