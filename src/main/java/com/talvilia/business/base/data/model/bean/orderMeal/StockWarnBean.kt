/*
 * Holds one dish size's stock shortfall and builds the warning text for it. When multiple exceeds
 * 1, both the stock count and the chosen count are divided by it before display.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable
import java.math.MathContext

data class StockWarnBean(
    var dishName:String="",
    var sizeName:String="",
    var sizeId:String="",
    var count:Int=0,
    var stockCount:Int=0,
    var multiple:Int = 0
):Serializable{
    // 剩余库存的展示
    fun stockCountString(): String {
        return if (multiple > 1) {
            // DECIMAL32 keeps seven significant digits: stockCount 10 with multiple 3 shows
            // 3.333333, and 6 with 3 shows 2.
            val showStockCount = stockCount.toBigDecimal().divide(multiple.toBigDecimal(), MathContext.DECIMAL32)
            showStockCount.toString()
        } else {
            stockCount.toString()
        }
    }

    // 菜品选择数量的展示
    fun countString(): String {
        return if (multiple > 1) {
            // Uses the same division as stockCountString, so both numbers in the warning share one
            // unit.
            val showCount = count.toBigDecimal().divide(multiple.toBigDecimal(), MathContext.DECIMAL32)
            showCount.toString()
        } else {
            count.toString()
        }
    }

    fun getWarnText():String{
        val str = StringBuilder()
        str.append(dishName)
        // The size appears in parentheses only when it has non-whitespace text.
        if(sizeName.isNotBlank()){
            str.append("(").append(sizeName).append(")")
        }
        str.append("菜品剩余数量为").append(stockCountString())
            .append("，选择数量为").append(countString()).append(",菜品库存不足,请增加库存！")
        return str.toString()
    }
}
