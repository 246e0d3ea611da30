/*
 * Draws one category row of a dish-choosing list as a 50dp tab. Tapping it stores its position in
 * the view model's isSelectIndex and then calls ifSelectAllCurrent. The row reads that same
 * isSelectIndex to paint itself white when selected and tinted otherwise, so the selection is held
 * by the view model rather than by the row.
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
import com.talvilia.business.base.data.model.bean.orderMeal.OrderMenu
import com.talvilia.business.print.manage.viewmodel.PrintDishChooseState
import com.talvilia.business.print.manage.viewmodel.PrintDishChooseViewModel
import java.util.ArrayList

/**
 * Holds the category list and view model shared by every row; invoke is an operator extension on
 * LazyItemScope, so it is called from inside a lazy list's item content.
 */
class PrintDishChooseItem(
    private val data: ArrayList<OrderMenu>,
    private val viewModel: PrintDishChooseViewModel,
) {

    @Composable
    operator fun LazyItemScope.invoke(pos: Int) {
        // pos must be a valid index into data, or this throws IndexOutOfBoundsException.
        val typeName = data[pos].categoryName
        Box(
            Modifier
                .background(Color(0XFFEDF3F6))
                .fillMaxSize()
                .height(50.dp)
                .clickable {
                  with(viewModel.uiState){
                      isSelectIndex.value = pos
                  }
                    // Runs after the index is set, so it sees the newly tapped position.
                    viewModel.ifSelectAllCurrent()
                },
            contentAlignment = Alignment.TopStart,
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .background(Color(0XFFEDF3F6).takeIf {
                        // With pos 2 and selected index 2, takeIf yields null and the row turns
                        // white; with selected index 0 it keeps the tint.
                        pos != with(viewModel.uiState) { isSelectIndex.value }
                    } ?: Color.White),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                Text(typeName)
            }
        }
    }
}
