/*
 * Draws one 50dp row of a lazy list for the dish at index pos in data, with its name on the left,
 * a circular check box on the right and a divider line along the bottom. Whether the box is
 * checked comes from the view model's selcetDishHashIds, and each toggle adds or removes the dish
 * id there and then calls ifSelectAllCurrent. pos must be a valid index into data, or data[pos]
 * throws.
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
import com.talvilia.business.print.manage.viewmodel.ElemePtDishSelectViewModel

import java.util.ArrayList

import unnamed.CircleCheckBox
import unnamed.ElemeWaimaiPtDish

@Composable
fun LazyItemScope.DishWaiMaiItem(pos: Int, data: ArrayList<ElemeWaimaiPtDish>, viewModel: ElemePtDishSelectViewModel) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // As the only weighted child, the name takes all the width that the 16dp check box
            // leaves.
            Text(
                text = data[pos].name,
                modifier = Modifier.weight(0.75f)
            )

            // The checked state is not kept in this row. It is read from whether the dish id is in
            // the view model's selection.
            viewModel.selcetDishHashIds.contains(data[pos].id).let {
                CircleCheckBox(
                    checked = it,
                    modifier = Modifier.size(16.dp),
                    onCheckedChange = { isChecked ->
                        if (isChecked) {
                            viewModel.selcetDishHashIds.add(data[pos].id)
                        } else {
                            viewModel.selcetDishHashIds.remove(data[pos].id)
                        }
                        viewModel.ifSelectAllCurrent()
                    }
                )
            }

        }
        // Aligning the divider at BottomStart inside the Box draws it over the row's last 1dp, so
        // the row stays 50dp tall.
        Spacer(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .height(1.dp)
                .fillMaxWidth()
                .background(color = lineColor)
        )
    }
}
