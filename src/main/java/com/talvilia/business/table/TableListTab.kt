/*
 * Draws a horizontally scrollable row of region tabs, taking the region list and the selected
 * index from the TableViewModel state. Each tab's click dispatches SwitchRegionTab with that tab's
 * position, and the highlighted tab is whichever one matches currentSelectedRegionIndex in the
 * state. The row's indicator and divider draw nothing, so selection shows only through each tab's
 * background and text colors.
 */
package com.talvilia.business.table

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ScrollableTabRow
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.data.model.bean.table.Region

import unnamed.TableViewIntent
import unnamed.TableViewModel
import unnamed.TableViewState

/**
 * By default the row is inset 20dp horizontally and 5dp vertically, sits on a white card with 10dp
 * rounded corners, spans the full width and is only as tall as its tabs.
 */
@Composable
fun TableListTab(modifier: Modifier =
                     Modifier.padding(horizontal = 20.dp, vertical = 5.dp)
                         .background(Color.White, RoundedCornerShape(10.dp))
                         .fillMaxWidth()
                         .wrapContentHeight()) {
    // Comes from LocalTableViewModel rather than a parameter, so the tabs show whichever view
    // model an enclosing scope provides.
    val tableViewModel: TableViewModel = LocalTableViewModel.current

    // The selected index also lets ScrollableTabRow scroll that tab into view, and an edgePadding
    // of 0dp lets the first tab start flush with the row's inset.
    ScrollableTabRow(selectedTabIndex = tableViewModel.viewUiState.currentSelectedRegionIndex,
                     modifier = modifier,
                     backgroundColor = Color.Transparent,
                     edgePadding = 0.dp,
                     indicator = {
                         Box(Modifier)
                     },
                     divider = {
                         Box(Modifier)
                     }) {
        tableViewModel.viewUiState.regionList.forEachIndexed { index: Int, region: Region ->
            val onClick = remember(tableViewModel, index) { { tableViewModel.dispatch(TableViewIntent.SwitchRegionTab(index)) } }

            // Clip comes before clickable so the ripple stays inside the 10dp rounded shape, and
            // the 3dp padding leaves a gap between neighbouring tabs.
            Column(
                    Modifier.padding(3.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .clickable(onClick = onClick)
                        .background( (if (tableViewModel.viewUiState.currentSelectedRegionIndex == index) {
                            mainThemeColor
                        }
                        else {
                            Color.White
                        }),RoundedCornerShape(10.dp))
                        .height(41.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center) {
                Spacer(modifier = Modifier.height(3.dp))

                // Fills the 41dp tab, then centers the name inside it.
                Text(region.regionalName, modifier = Modifier.fillMaxSize().wrapContentSize(Alignment.Center),
                     color = (if (tableViewModel.viewUiState.currentSelectedRegionIndex == index) {
                         Color.White
                     }
                     else {
                         mainTextColor
                     }),
                     fontSize = 16.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
                Spacer(modifier = Modifier.height(3.dp))
            }

        }
    }
}
