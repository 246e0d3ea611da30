/*
 * Groups per-size stock entries, size barcodes, a pinYin string and the regional IDs where sale is
 * disabled. Lists default to empty, while pinYin may be null.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal

import com.talvilia.business.base.data.model.bean.orderMeal.DishSizeBarcode

import java.io.Serializable

class StockConfDTO(
    var stockConfDTOList: List<SizeStockConfDTO> = emptyList(),
    var barcodeDTOList: List<DishSizeBarcode> = emptyList(),
    var pinYin: String? = null,
    var unableSaleRegionalIdList: List<Int> = emptyList(),
) : Serializable {
    override fun toString(): String {
        // pinYin is quoted, so a null value prints as 'null'.
        return "StockConfDTO{stockConfDTOList=$stockConfDTOList, barcodeDTOList=$barcodeDTOList, pinYin='$pinYin', unableSaleRegionalIdList=$unableSaleRegionalIdList}"
    }
}
