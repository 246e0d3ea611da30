/*
 * Renders one clickable category row from a shared list of WaimaiMenu entries, with the view model
 * holding which row is selected. A tap writes the row's position into uiState.isSelectIndex and
 * then runs the view model's select-all check. Each row compares its own pos against that same
 * value to choose its background.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.talvilia.business.base.data.model.bean.WaimaiMenu
import com.talvilia.business.print.manage.viewmodel.PrintWaiMaiDishChooseState
import com.talvilia.business.print.manage.viewmodel.PrintWaiMaiDishChooseViewModel

import java.util.ArrayList

/**
 * The data is read by index, so every pos passed in must be within the bounds of data.
 */
class PrintDishWaiMaiCategoryItem (
    private val data: ArrayList<WaimaiMenu>,
    private val viewModel: PrintWaiMaiDishChooseViewModel
){
    /**
     * As a LazyItemScope extension it can only be called inside a lazy list item block, though the
     * body never uses the scope.
     */
    @Composable
    fun LazyItemScope.PrintDishWaiMaiCategoryItem(
        pos: Int
    ){

        // An out-of-range pos throws IndexOutOfBoundsException here, before anything is drawn.
        val typeName = data[pos].categoryName
        // The clickable is on the outer Box, so the whole 50 dp area takes taps, not only the
        // text.
        Box(
            modifier = Modifier
                .background(Color(0xFFEDF3F6))
                .fillMaxSize()
                .height(50.dp)
                .clickable {
                    viewModel.uiState.isSelectIndex.value = pos
                    // This is called after the index changes, so the select-all check runs against
                    // the newly chosen category.
                    viewModel.ifSelectAllCurrent()
                }
        ){
            // Unselected rows reuse the Box's 0xFFEDF3F6 colour, so only the match stands out:
            // with isSelectIndex at 2, pos 2 is white while pos 0, 1 and 3 stay grey.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .background(
                        color = if (pos == viewModel.uiState.isSelectIndex.value) Color.White else Color(
                            0xFFEDF3F6
                        )
                    ),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center,
            ) {
                // Shows categoryName as is, with no style or overflow handling.
                Text(
                    text = typeName,
                )
            }
        }
    }

}
