/*
 * Draws one row of a paged member list in Compose and highlights the row whose index equals the
 * view model's currentIndex. Tapping a row sends a RefreshMemberInfo intent and then stores that
 * row's index as currentIndex, so the highlight follows the last tapped row. listState is read
 * only to decide whether to add an end-of-list footer under the last row. invoke must be called
 * inside a lazy list item scope, once per index.
 */
package com.talvilia.business.member

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.data.model.bean.MembershipInfo
import com.talvilia.business.base.util.AHEX_FF999999
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.LazyPagingItems
import com.talvilia.business.base.util.TextBlack
import com.talvilia.business.base.util.TextLightGray
import com.talvilia.business.base.util.Theme10
import com.talvilia.business.member.utils.StringUtil

import unnamed.MemberPageViewModel
import unnamed.MemberUiIntent
import unnamed.MemberUiState

/**
 * Holds the paging items, view model and scroll state used by every row it draws; it keeps no
 * state of its own.
 */
internal class MemberPageItemContent(
    private val memberPagingItems: LazyPagingItems<MembershipInfo>,
    private val viewModel: MemberPageViewModel,
    private val listState: LazyListState
) {

    @Composable
    fun LazyItemScope.invoke(index: Int) {
        // The paging lookup may return null; the let block below is then skipped, so the row and
        // any footer draw nothing.
        val item = memberPagingItems[index]
        val uiState = viewModel.viewUiState
        // currentIndex holds a single index, so at most one row gets the Theme10 background.
        val backgroundColor =
            if (uiState.currentIndex == index) Color.Theme10 else Color.White
        item?.let {
            Column(modifier = Modifier
                .fillMaxWidth()
                .background(backgroundColor)
                .clickable {
                    // The intent is sent before currentIndex changes, and the copy keeps every
                    // other field of the current UI state.
                    viewModel.dispatch(MemberUiIntent.RefreshMemberInfo(item))
                    viewModel.viewUiState = viewModel.viewUiState.copy(currentIndex = index)
                }
                .padding(15.dp),
                verticalArrangement = Arrangement.SpaceEvenly,
                horizontalAlignment = Alignment.Start) {
                // Both texts start at the top-left of the Box. The name is limited to 60dp and one
                // ellipsized line, and the phone is shifted 65dp right, which leaves a 5dp gap so
                // they do not overlap.
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                    Text(
                        text = item.vipName ?: "会员",
                        modifier = Modifier.width(60.dp),
                        color = Color.TextBlack,
                        fontSize = 19.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 27.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    Text(
                        text = StringUtil.getCodePhone(item.phone),
                        modifier = Modifier.offset(x = 65.dp),
                        color = Color.TextBlack,
                        fontSize = 19.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 27.sp
                    )
                }
                Spacer(modifier = Modifier.height(10.dp))
                // SpaceBetween puts the level name at the left edge and the balance at the right
                // edge; a null level name shows as empty text.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = item.cardLevelName ?: "",
                        color = Color.TextLightGray,
                        fontSize = 16.sp,
                        lineHeight = 22.sp
                    )
                    Text(
                        text = "卡余额：￥${AmountUtil.changeF2Y(item.rechargeCardAmount)}",
                        color = Color.TextLightGray,
                        fontSize = 16.sp,
                        lineHeight = 22.sp
                    )
                }
            }
            // End-of-list footer, shown under the last item once the list is scrolled to the end
            if ((listState.firstVisibleItemIndex + listState.layoutInfo.visibleItemsInfo.size >= memberPagingItems.itemCount) && (index == memberPagingItems.itemCount - 1)) {
                // With 20 items, first visible index 15 and 5 visible rows, 15 + 5 >= 20, so row
                // 19 gets this text. With first index 14 the sum is 19 and nothing is added.
                Text(
                    text = "没有更多数据~",
                    modifier = Modifier
                        .fillMaxWidth(),
                    color = Color.AHEX_FF999999,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
