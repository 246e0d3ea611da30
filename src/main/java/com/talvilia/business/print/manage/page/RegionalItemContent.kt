/*
 * Draws one row of a lazy list of regional tables: a 50dp clickable box centring the entry's
 * regionalName. Tapping stores the row's index in the view model's table selection and then calls
 * ifSelectAllCurrent. The row whose index equals that selection is drawn white, and all other rows
 * are pale blue.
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

import com.talvilia.business.base.data.model.bean.print.CustomTableInfo
import com.talvilia.business.print.manage.viewmodel.PrintAreaViewModel

import java.util.ArrayList

/**
 * Implements the composable function type itself, so an instance can serve directly as item
 * content that receives the list scope and an index.
 */
internal class RegionalItemContent(private val data: ArrayList<CustomTableInfo>, private val viewModel: PrintAreaViewModel) :
    @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, pos: Int) {
        // pos indexes data directly, so every index the list requests must exist in data.
        val typeName = data[pos].regionalName
        Box(modifier = Modifier
            .background(Color(0xFFEDF3F6))
            .fillMaxSize()
            .height(50.dp)
            .clickable {
                // The index is stored before ifSelectAllCurrent runs, so that call sees the new
                // selection.
                viewModel.uiState.isSelectIndexForTable.value = pos
                viewModel.ifSelectAllCurrent()
            }) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .background(if (pos == viewModel.uiState.isSelectIndexForTable.value) Color(0xFFFFFFFF) else Color(0xFFEDF3F6)),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {

                Text(text = typeName)
            }

        }
    }
}
