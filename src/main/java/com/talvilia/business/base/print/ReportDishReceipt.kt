/*
 * Carries the time range, filter text, totals and per-dish rows of a dish statistics receipt, with
 * counts and income kept as strings.
 */
package com.talvilia.business.base.print

//菜品统计小票
data class ReportDishReceipt(
    var startTime:String? = null,
    var endTime:String? = null,
    var filterTypeString:String? = null,
    var totalCount:String = "0",//总数量
    val totalIncome:String = "",//总收入
    var dishStatisticsList: MutableList<Item> = mutableListOf()
)
{

    class Item
    {
        var name:String? = null
        var count:String = "0"
        var income:String = "0"
        // Rows nest through this list, so one dish row can hold sub-rows of the same shape.
        var subDishList: MutableList<Item> = mutableListOf()
    }

}
