/*
 * Renders one dish cell per grid index and connects its add and subtract actions to the shared
 * NDiscountDetail. Each tap recounts chooseCount across all of dishList and changes this dish's
 * count, keeping the total between 0 and sumLimit. It then sets overSumLimit on every dish from
 * the new total and publishes that total as a string.
 */
package com.talvilia.business.ordermeal.dialog

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.talvilia.business.base.data.model.bean.orderMeal.NDiscountActivityDish
import com.talvilia.business.base.data.model.bean.orderMeal.NDiscountDetail

class NDiscountItemsIndexedContent(
    private val items: List<NDiscountActivityDish>,
    private val nDiscountDetail: NDiscountDetail,
    private val chooseCount: MutableState<String>
) {

    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // The same index is used for items and for nDiscountDetail.dishList, so the two lists must
        // be in the same order.
        val item = items[index]
        NDiscountDetailItem(item, onAdd@{
                // 遍历所有菜品，计算当前已选数量
                var totalChecked = 0
                for (dish in nDiscountDetail.dishList) {
                    totalChecked += dish.chooseCount
                }

                // 超额限制，不允许继续增加
                if (totalChecked >= nDiscountDetail.sumLimit) {
                    // Example: with sumLimit 3 and counts 2 and 1, the total is 3, so the tap does
                    // nothing. With counts 1 and 1, the tap raises the total to 3 and flags every
                    // dish.
                    return@onAdd
                }

                // 增加当前菜品数量
                nDiscountDetail.dishList[index].chooseCount++
                totalChecked++

                val isOverLimit = totalChecked >= nDiscountDetail.sumLimit

                // 更新所有菜品的 overSumLimit 标志
                for (dish in nDiscountDetail.dishList) {
                    dish.overSumLimit = isOverLimit
                }

                // 更新 UI 上的总选择数量
                chooseCount.value = totalChecked.toString()
            }, onSub@{
                // 遍历所有菜品，计算当前已选数量
                var totalChecked = 0
                for (dish in nDiscountDetail.dishList) {
                    totalChecked += dish.chooseCount
                }

                // 没有可减的数量，直接返回
                if (totalChecked < 1) {
                    return@onSub
                }

                // 当前菜品已选数量大于0才能减
                if (item.chooseCount > 0) {
                    // The total check above only stops subtraction when nothing is chosen. This
                    // check keeps this dish from going below zero while other dishes hold the
                    // total.
                    nDiscountDetail.dishList[index].chooseCount--
                    totalChecked--

                    val isOverLimit = totalChecked >= nDiscountDetail.sumLimit

                    // 更新所有菜品的 overSumLimit 标志
                    for (dish in nDiscountDetail.dishList) {
                        dish.overSumLimit = isOverLimit
                    }

                    // 更新 UI 上的总选择数量
                    chooseCount.value = totalChecked.toString()
                }
            })

    }
}
