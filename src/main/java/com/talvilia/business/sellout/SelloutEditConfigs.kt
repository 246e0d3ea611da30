/*
 * Builds SelloutEdit.Config values for the sellout edit dialog from a single dish, a dish with its
 * panel data, a dish detail, or a set of selected dishes. The single-dish builders title the
 * dialog as the dish name with the size name in parentheses. Their content line shows the unit and
 * the minimum starting count, and their size set has one entry. The set version uses a batch title
 * and the selected count instead. A null or unmatched unit name falls back to DishUnit.FEN.
 */
package com.talvilia.business.sellout

import com.talvilia.business.base.data.model.bean.sellout.SellOutDishDetail
import com.talvilia.business.base.data.model.bean.sellout.SellOutPanelInfo
import com.talvilia.business.base.data.model.bean.sellout.SelloutDishInfo
import com.talvilia.business.base.data.request.DishSize
import com.talvilia.business.base.util.DishUnit
import com.talvilia.business.dialog.SelloutEdit

fun SelloutDishInfo.toSelloutEditConfig(): SelloutEdit.Config {
    // Weighed dishes use the weight-based minimum; a null flag counts as not weighed.
    val minCount = if (weighDishFlag == true) weightMiniCopiesCount else miniCopiesCount
    val title = "$dishName(${this.size?.sizeName})"
    val content = "单位：$unitName｜起售份数：$minCount"
    return SelloutEdit.Config(
        title = title,
        content = content,
        sizes = setOf(DishSize(dishId, this.size?.sizeId)),
        stockType = 1, unit = unitName?.let { DishUnit.getByUnitName(it) }
            ?: DishUnit.FEN,
        totalStock = null,
        surplusStock = null,
        dailyStock = null,
        enableAllEdit = false
    )
}

/**
 * The stock figures and names come from the panel, while the minimum count and the dish and size
 * ids come from the passed dish.
 */
fun SellOutPanelInfo.toSelloutEditConfig(dish: SelloutDishInfo): SelloutEdit.Config {
    val minCount = if (dish.weighDishFlag == true) dish.weightMiniCopiesCount else dish.miniCopiesCount
    val title = "$dishName($sizeName)"
    val content = "单位：$unitName｜起售份数：$minCount"
    // Unlike the bare dish version, which sends stock type 1 with null stocks and enableAllEdit
    // false, this version carries the panel's current stock values and allows full editing.
    return SelloutEdit.Config(
        title = title,
        content = content,
        sizes = setOf(DishSize(dish.dishId, dish.size?.sizeId)),
        stockType = stockType,
        unit = unitName?.let { DishUnit.getByUnitName(it) }
            ?: DishUnit.FEN,
        totalStock = sellOutCount,
        surplusStock = sellOutPerDayCount,
        dailyStock = totalSellOutPerDayCount,
        enableAllEdit = true
    )
}

fun SellOutDishDetail.toSelloutEditConfig(): SelloutEdit.Config {
    val minCount = if (weighDishFlag) {
        getWeightMiniCopiesCount()
    } else {
        miniCopiesCount
    }
    val title = "$dishName($sizeName)"
    val content = "单位：$unitName｜起售份数：$minCount"
    // A null stock type defaults to 1, the same type the other builders use.
    return SelloutEdit.Config(
        title = title,
        content = content,
        sizes = setOf(DishSize(dishId, sizeId)),
        stockType = stockType ?: 1, unit = unitName?.let { DishUnit.getByUnitName(it) }
            ?: DishUnit.FEN,
        totalStock = newSellOutCount,
        surplusStock = sellOutPerDayCount,
        dailyStock = totalSellOutPerDayCount,
        enableAllEdit = true
    )
}

fun Set<SelloutDishInfo>.toSelloutEditConfig(): SelloutEdit.Config {
    // The unit is only taken from the dish when exactly one is selected
    val unit = if (this.size == 1) {
        // For example, a single dish whose unit name has no matching DishUnit still gets FEN.
        first().unitName?.let { DishUnit.getByUnitName(it) ?: DishUnit.FEN }
            ?: DishUnit.FEN
    } else {
        DishUnit.FEN
    }
    // Stocks start empty because several dishes share one dialog, and the content shows how many
    // entries the set holds.
    return SelloutEdit.Config(
        title = "批量设置沽清",
        content = "已选菜品：${size}",
        sizes = this.map {
            DishSize(
                it.dishId, it.size?.sizeId
            )
        }.toSet(),
        stockType = 1,
        totalStock = null,
        surplusStock = null,
        dailyStock = null,
        enableAllEdit = true,
        unit = unit
    )
}
