/*
 * Draws the member page's tab titles as a clickable row in the top bar and keeps the selection in
 * the view model's UI state. Each click stores the tapped index in viewUiState, then triggers the
 * load for that tab; styling reads the same state, so the highlighted title follows the stored
 * index.
 */
package com.talvilia.business.member

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.onClick
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import unnamed.MemberPageViewModel

class TopBarTabs(
    private val tabTitles: List<String>,
    private val viewModel: MemberPageViewModel
) {
    @Composable
    operator fun invoke(topBar: RowScope) {
        Row(
            modifier = Modifier.fillMaxHeight(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Left inset before the first title.
            Spacer(modifier = Modifier.width(10.dp))
            tabTitles.forEachIndexed { index, title ->
                Text(
                    text = title,
                    modifier = Modifier.onClick {
                        // Copies the whole state so only selectIndex changes and other fields
                        // carry over.
                        viewModel.viewUiState = viewModel.viewUiState.copy(
                            selectIndex = index
                        )
                        // Only indices 0 and 1 trigger a load; any further title just updates the
                        // selection.
                        when (index) {
                            0 -> viewModel.refreshMemberList()
                            1 -> viewModel.membershipTransDetail()
                        }
                    },
                    color = if (index == viewModel.viewUiState.selectIndex) Color.White
                    else Color.White.copy(alpha = 0.5f),
                    fontSize = if (index == viewModel.viewUiState.selectIndex) 22.sp
                    else 18.sp,
                    lineHeight = if (index == viewModel.viewUiState.selectIndex) 28.sp
                    else 22.sp
                )
                // A trailing 20dp gap follows every title, including the last.
                Spacer(modifier = Modifier.width(20.dp))
            }
        }
    }
}
