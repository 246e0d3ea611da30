/*
 * Holds cached special-price dish entries and a string-keyed map of sale activity info, both
 * defaulting to empty so neither is null when omitted.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal

import java.io.Serializable

class SpPriceConfDTO(
    var cacheSpPriceDTOList: List<CacheSpecialPriceDishDTO> = emptyList(),
    var cacheActivityDTOMap: Map<String, SaleActivityDishInfoRespDTO> = emptyMap(),
) : Serializable {
    override fun toString(): String {
        return "SpPriceConfDTO{cacheSpPriceDTOList=$cacheSpPriceDTOList, cacheActivityDTOMap=$cacheActivityDTOMap}"
    }
}
