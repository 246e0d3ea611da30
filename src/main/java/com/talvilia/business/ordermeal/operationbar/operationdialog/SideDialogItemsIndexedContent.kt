/*
 * Renders the side row at an index and wires its plus and minus buttons to increment and decrement
 * actions that share the same flag and list states. The first-add flag picks which list they edit.
 */
package com.talvilia.business.ordermeal.operationbar.operationdialog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.talvilia.business.base.data.model.bean.orderMeal.DishSide

internal class SideDialogItemsIndexedContent(
    private val items: List<DishSide>,
    private val defaultSideListDelegate: MutableState<ArrayList<DishSide>>,
    private val sideListDelegate: State<List<DishSide>>,
    private val isFirstAddSideDelegate: MutableState<Boolean>,
    private val tempHelpRefreshDelegate: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(
        thisItems: LazyItemScope,
        index: Int,
    ) {
        // The increment action is rebuilt on every composition, so it holds the current
        // items[index] for its cap check. The decrement action needs no item, so it is remembered
        // and rebuilt only when either list state or the index changes.
        SideItem(
            side = items[index],
            onPlusClick = SideDialogIncrementAction(
                item = items[index],
                index = index,
                isFirstAddSideDelegate = isFirstAddSideDelegate,
                defaultSideListDelegate = defaultSideListDelegate,
                sideListDelegate = sideListDelegate,
                tempHelpRefreshDelegate = tempHelpRefreshDelegate,
            ),
            onReduceClick = remember(defaultSideListDelegate, index, sideListDelegate) {
                SideDialogDecrementAction(
                    index = index,
                    isFirstAddSideDelegate = isFirstAddSideDelegate,
                    defaultSideListDelegate = defaultSideListDelegate,
                    sideListDelegate = sideListDelegate,
                    tempHelpRefreshDelegate = tempHelpRefreshDelegate,
                )
            },
        )
    }
}
