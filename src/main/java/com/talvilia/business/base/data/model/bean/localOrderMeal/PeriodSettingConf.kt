/*
 * Serializable holder whose dish list defaults to an empty, non-null list.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal

import java.io.Serializable

class PeriodSettingConf : Serializable {
    var periodSettingDishDTOList: List<PeriodSettingDishDTO> = emptyList()
}
