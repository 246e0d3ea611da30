/*
 * Renders one side-dish row of a lazy list and wires its add and minus actions to change the count
 * on the entry at the same index in one of two shared lists. Which list is changed depends on
 * isFirstAddSide: defaultSideList while it is true, sideList otherwise. Counts are changed in
 * place on the existing objects, so each action flips tempHelpRefresh to trigger recomposition.
 */
package com.talvilia.business.ordermeal.operationbar

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.talvilia.business.base.data.model.bean.orderMeal.DishSide
import com.talvilia.views.toast.ToastManager

class SideItemContent(
    private val items: List<DishSide>,
    private val defaultSideList: MutableState<ArrayList<DishSide>>,
    private val sideList: State<List<DishSide>>,
    private val isFirstAddSide: MutableState<Boolean>,
    private val tempHelpRefresh: MutableState<Boolean>,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val item = items[index]
        val mOnAdd = {
            if (item.limitCountFlag && item.count >= item.limitCount) {
                ToastManager.showToast("超出最大可点份数")
            } else {
                if (isFirstAddSide.value) {
                    defaultSideList.value[index].count++
                } else {
                    sideList.value[index].count++
                }

                // Toggle to force the list to recompose
                tempHelpRefresh.value = !tempHelpRefresh.value
            }
        }

        // The remembered lambda reads isFirstAddSide at call time, so it still follows the current
        // flag without being recreated.
        val mOnMinus = remember(defaultSideList, index, sideList) {
            {
                if (isFirstAddSide.value) {
                    defaultSideList.value[index].count--
                } else {
                    sideList.value[index].count--
                }
                tempHelpRefresh.value = !tempHelpRefresh.value
            }
        }
        SideItem(item, mOnAdd, mOnMinus)
    }
}
