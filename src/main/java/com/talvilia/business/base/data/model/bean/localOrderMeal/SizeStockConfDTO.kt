/*
 * Holds one size's stock settings and derives sold-out status and usable stock count from them.
 * Both methods branch on stockType: null or 1 reads stockNum, and 2 reads perDayStockNum. Type 3
 * checks both counters for sold-out but returns only perDayStockNum as stock.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal

import java.io.Serializable

class SizeStockConfDTO(
    var sizeId: Long? = null,
    var isStockFlag: Boolean = false,
    var stockNum: Int? = null,
    var perDayStockNum: Int? = null,
    var stockType: Int? = null,
) : Serializable {
    //判断是否售罄
    fun isSoldOut(): Boolean {
        val soldOut: Boolean
        // Sold out requires isStockFlag and the chosen counter to equal exactly 0, so a null or
        // negative counter is not sold out; e.g. type 2, flag true, perDayStockNum 0 gives true.
        if (stockType == null) {
            soldOut = isStockFlag && stockNum != null && stockNum == 0
        } else if (stockType != null && stockType == 1) soldOut =
            isStockFlag && stockNum != null && stockNum == 0
        else if (stockType != null && stockType == 2) soldOut =
            isStockFlag && perDayStockNum != null && perDayStockNum == 0
        else if (stockType != null && stockType == 3)
            // Either counter at 0 is enough, e.g. stockNum 5 with perDayStockNum 0 gives true.
            soldOut = (isStockFlag && stockNum != null && stockNum == 0)
                    || (isStockFlag && perDayStockNum != null && perDayStockNum == 0)
        else soldOut = false
        // Any stockType other than null or 1 to 3 yields false.
        return soldOut
    }

    //获取真实库存--库存为负数时代表无限库存
    fun getRealStockNum(): Int? {
        val realStock: Int?
        if (!isStockFlag) {
            // Tracking off overrides every stockType and returns -1.
            realStock = -1
        } else if (stockType == null) {
            realStock = stockNum
        } else if (stockType != null && stockType == 1) {
            realStock = stockNum
        } else if (stockType != null && stockType == 2) {
            realStock = perDayStockNum
        } else if (stockType != null && stockType == 3) {
            // Only the daily count is returned, although isSoldOut also checks stockNum for this
            // type.
            realStock = perDayStockNum
        } else {
            // Unknown types fall back to stockNum here, while isSoldOut returns false for them.
            realStock = stockNum
        }
        // May be null when the chosen counter is unset, so callers handle null as well as
        // negatives.
        return realStock
    }

    override fun toString(): String {
        return "SizeStockConfDTO{sizeId=$sizeId, stockFlag=$isStockFlag, stockNum=$stockNum, perDayStockNum=$perDayStockNum, stockType=$stockType}"
    }
}
