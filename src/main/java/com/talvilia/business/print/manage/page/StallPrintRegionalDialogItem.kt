/*
 * Draws one 50dp row of a lazy list for the table at a given position. The row shows the table
 * number, a circle check box and a 1dp divider along its bottom edge. Selection is kept in the
 * view model's selcetTableHashIds, keyed by tableNo, and the check state is read from there. Each
 * toggle adds or removes that tableNo and then calls ifSelectAllCurrent. Because selection is
 * keyed by tableNo, entries with the same tableNo share one check state. The list is held by
 * reference, so pos must be a valid index into it.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.talvilia.business.base.config.lineColor
import com.talvilia.business.base.data.model.bean.print.CustomTableInfoDetail
import com.talvilia.business.print.manage.viewmodel.PrintAreaViewModel

import unnamed.CircleCheckBox

class StallPrintRegionalDialogItem(
    private val data: ArrayList<CustomTableInfoDetail>,
    private val viewModel: PrintAreaViewModel
) {

    @Composable
    operator fun LazyItemScope.invoke(pos: Int) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)) {
                Row(
                    modifier = Modifier.fillMaxSize(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text(data[pos].tableNo)
                    // The check state is read again from the view model's set each time this runs,
                    // so it is never stored in the row.
                    val selectState = viewModel.selcetTableHashIds.contains(data[pos].tableNo)
                    CircleCheckBox(selectState,
                        modifier = Modifier.size(16.dp),
                        onCheckedChange = { isChecked ->
                            toggleTableSelection(viewModel, data, pos, isChecked)
                        }
                    )
                }
                // Aligned to BottomStart inside the Box, the divider is drawn over the bottom of
                // the 50dp row and adds no height to it.
                Spacer(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .height(1.dp)
                        .fillMaxWidth()
                        .background(lineColor)
                )
            }
    }

    private fun toggleTableSelection(
        viewModel: PrintAreaViewModel,
        data: ArrayList<CustomTableInfoDetail>,
        pos: Int,
        isChecked: Boolean
    ) {
        // A checked box adds the table number and an unchecked box removes it. Only this row's
        // tableNo is touched.
        if (isChecked) {
            viewModel.selcetTableHashIds.add(data[pos].tableNo)
        } else {
            viewModel.selcetTableHashIds.remove(data[pos].tableNo)
        }
        // This runs after both the add and the remove, so it always sees the updated selection.
        viewModel.ifSelectAllCurrent()
    }
}
