/*
 * Holds one dish size's sold-out settings and derives the count in effect, a sold-out check and a
 * weight-scaled count string. getApplyCount chooses the count field by stockType, and both
 * isSellout and getWeightCount build on it.
 */
package com.talvilia.business.base.data.model.bean.sellout

import java.math.BigDecimal

data class SellOutInfo(
    val sizeId: String? = null, //规格ID
    val sizeName: String? = null, //规格名称
    val dishName: String? = null, //菜品名称
    val sellOutCount: Int? = null, //售罄数量
    val sellOutPerDayCount: Int? = null, //每天售罄数量
    val totalSellOutPerDayCount: Int? = null, //总售罄数量(每天售罄数量+当天已售罄数量)
    val unitName: String? = null, //单位名称
    val weighDishFlag: Boolean? = false, //否称重菜标识 true:称重， false:非称重
    val stockType: Int? = null, //售罄设置 1：设置部分份数售罄 2：设置随机售罄 3：设置部分份数随机售罄
    val sellOutFlag: Boolean? = false, //售罄标记 true:售罄 false:未售罄
) {

    /**
     * Types 2 and 3 both read sellOutPerDayCount, while type 1, null and any other value fall back
     * to sellOutCount.
     */
    fun getApplyCount(): Int? {
        return when (stockType) {
            STOCK_TYPE_COUNT -> {
                sellOutCount
            }
            STOCK_TYPE_PERDAY -> {
                sellOutPerDayCount
            }
            STOCK_TYPE_PERDAY_AND_COUNT -> {
                sellOutPerDayCount
            }
            else -> {
                sellOutCount
            }
        }
    }

    /**
     * Both conditions must hold: the flag is true and the count is null, zero or negative. For
     * example, flag true with count 3 gives false.
     */
    fun isSellout(): Boolean {
        val count = getApplyCount() ?: 0
        return sellOutFlag == true && count <= 0
    }

    fun getWeightCount(): String {
        return getApplyCount()?.let {
            // For example, 1500 with "千克" gives "1.5". Each divisor has only 2 and 5 as prime
            // factors, so the exact divide always terminates. Unknown units divide by 1.
            return@let it.toLong().toBigDecimal().divide(when (unitName) {
                "千克" -> {
                    BigDecimal("1000")
                }
                "公斤" -> {
                    BigDecimal("1000")
                }
                "斤" -> {
                    BigDecimal("500")
                }
                "两" -> {
                    BigDecimal("50")
                }
                else -> {
                    BigDecimal("1")
                }
            }).toString()
        } ?: ""
    }

    companion object {
        /**
         * 售罄设置 1：设置部分份数售罄
         */
        const val STOCK_TYPE_COUNT: Int = 1

        /**
         * 售罄设置 2：设置随机售罄
         */
        const val STOCK_TYPE_PERDAY: Int = 2

        /**
         * 售罄设置 3：设置部分份数随机售罄
         */
        const val STOCK_TYPE_PERDAY_AND_COUNT: Int = 3
    }
}
