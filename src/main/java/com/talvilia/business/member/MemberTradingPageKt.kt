/*
 * Renders the filter bar above a member transaction list, and every choice it offers is written
 * into the view model's viewUiState. The time-type menu updates state and queries at once. The
 * quick day buttons and the type menus hand their choice to setTime or setActionType. The date row
 * only raises a dialog flag, and typing in the phone field only edits state until the search label
 * is tapped. Each dropdown keeps its own remembered expanded flag, so opening one never opens
 * another. All highlighting is recomputed from viewUiState fields on every recomposition.
 */
package com.talvilia.business.member

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.util.black10
import com.talvilia.business.base.util.black30
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.textLightGray
import com.talvilia.business.base.util.theme
import com.talvilia.business.base.util.theme10
import com.talvilia.business.member.enums.ActionTypeEnum
import unnamed.MemberPageViewModel
import unnamed.MemberUiState
import java.text.SimpleDateFormat
import java.util.Locale

// Top menu bar of the trading page: the time-range selector, the quick day buttons,
// the consume and card type dropdowns and the phone search field.
@Composable
fun TopMenuBar(viewModel: MemberPageViewModel) {
    // The outer row is fixed at 53dp with 10dp vertical padding, so each child using fillMaxHeight
    // gets 33dp of height.
    Row(modifier = Modifier
        .fillMaxWidth()
        .height(53.dp)
        .background(Color.White, RoundedCornerShape(4.dp))
        .padding(horizontal = 10.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        // One shared border wraps both the time-type selector and the date-range row, with a 1dp
        // divider between them.
        Row(modifier = Modifier
            .border(1.dp, Color.black10, RoundedCornerShape(4.dp)), verticalAlignment = Alignment.CenterVertically) {
            Column() {
                // This expanded flag is remembered at this call site, so it survives recomposition
                // but resets to closed when the bar leaves composition.
                var expanded by remember { mutableStateOf(false) }
                Row(modifier = Modifier
                    .fillMaxHeight()
                    .width(110.dp)
                    .clickable { expanded = true }
                    .padding(start = 15.dp, end = 5.dp),
                    verticalAlignment = Alignment.CenterVertically) {
                    // A timeType of 0 shows the first label and any other value shows the second;
                    // the menu below only ever writes 0 or 1.
                    Text(text = if (viewModel.viewUiState.timeType==0) "交易时间" else "结账时间",
                        color = Color.textBlack, fontSize = 14.sp, lineHeight = 14.sp,
                        textAlign = TextAlign.Center, maxLines = 1)
                    // The weighted spacer pushes the arrow icon to the right edge of the fixed
                    // 110dp box, whatever the label's width.
                    Spacer(modifier = Modifier.weight(1f))
                    Icon(Icons.Default.KeyboardArrowDown, contentDescription = null, tint = Color.black30)
                }
                DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false}) {
                    // An item's position in this list becomes the timeType value: picking index 1
                    // writes timeType 1, which makes the check above show the second label.
                    val actionTypeList = listOf("交易时间", "结账时间")
                    actionTypeList.forEachIndexed { index, item ->
                        DropdownMenuItem({
                            // The menu is closed first, so it does not stay open while the new
                            // state is applied and the query runs.
                            expanded = false
                            // The copy is assigned before membershipTransDetail is called, so
                            // anything that method reads from viewUiState already carries the new
                            // timeType.
                            viewModel.viewUiState = viewModel.viewUiState.copy(timeType = index)
                            viewModel.membershipTransDetail()
                        }) {
                            Text(item)
                        }
                    }
                }
            }
            Divider(modifier = Modifier.width(1.dp).fillMaxHeight())
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            Row(modifier = Modifier
                .width(260.dp)
                .fillMaxHeight()
                .clickable {
                    // A tap only sets isShowDatePickerDialog to true; no query is started from
                    // this row.
                    viewModel.viewUiState = viewModel.viewUiState.copy(isShowDatePickerDialog = true)
                }
                .padding(start = 15.dp, end = 5.dp),
                verticalAlignment = Alignment.CenterVertically) {
                // Both times are joined exactly as stored in viewUiState, with no formatting
                // applied here.
                Text(text = viewModel.viewUiState.startTime + " ~ " +  viewModel.viewUiState.endTime,
                    color = Color.textBlack, fontSize = 14.sp, fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center, lineHeight = 14.sp, maxLines = 1)
                Spacer(modifier = Modifier.weight(1f))
                Icon(Icons.Default.KeyboardArrowDown, contentDescription = null, tint = Color.black30)
            }
        }
        Spacer(modifier = Modifier.width(10.dp))
        // Each quick button passes its own flag (0 to 3) to setTime and is highlighted only when
        // selectTimeFlag equals that same flag, so at most one of the four is highlighted. Because
        // clickable comes before padding and wrapContentSize, the tap area is the whole
        // full-height bordered cell, not just the text.
        Text("今天", color = if(viewModel.viewUiState.selectTimeFlag ==0) Color.theme else Color.textBlack,
            fontSize = 14.sp, lineHeight = 14.sp, textAlign = TextAlign.Center, modifier = Modifier
                .clickable {
                    viewModel.setTime(0)
                }
                .fillMaxHeight()
                .border(1.dp, Color.black10, RoundedCornerShape(4.dp))
                .background(
                    if (viewModel.viewUiState.selectTimeFlag == 0) Color.theme10 else Color.Transparent
                )
                .wrapContentSize()
                .padding(horizontal = 15.dp)
        )
        Spacer(modifier = Modifier.width(10.dp))
        Text("昨天", color = if(viewModel.viewUiState.selectTimeFlag ==1) Color.theme else Color.textBlack,
            fontSize = 14.sp, lineHeight = 14.sp, textAlign = TextAlign.Center, modifier = Modifier
                .clickable {
                    viewModel.setTime(1)
                }
                .fillMaxHeight()
                .border(1.dp, Color.black10, RoundedCornerShape(4.dp))
                .background(
                    if (viewModel.viewUiState.selectTimeFlag == 1) Color.theme10 else Color.Transparent
                )
                .wrapContentSize()
                .padding(horizontal = 15.dp)
        )
        Spacer(modifier = Modifier.width(10.dp))
        Text("近7天", color = if(viewModel.viewUiState.selectTimeFlag ==2) Color.theme else Color.textBlack,
            fontSize = 14.sp, lineHeight = 14.sp, textAlign = TextAlign.Center, modifier = Modifier
                .clickable {
                    viewModel.setTime(2)
                }
                .fillMaxHeight()
                .border(1.dp, Color.black10, RoundedCornerShape(4.dp))
                .background(
                    if (viewModel.viewUiState.selectTimeFlag == 2) Color.theme10 else Color.Transparent
                )
                .wrapContentSize()
                .padding(horizontal = 15.dp)
        )
        Spacer(modifier = Modifier.width(10.dp))
        Text("近30天", color = if(viewModel.viewUiState.selectTimeFlag ==3) Color.theme else Color.textBlack,
            fontSize = 14.sp, lineHeight = 14.sp, textAlign = TextAlign.Center, modifier = Modifier
                .clickable {
                    viewModel.setTime(3)
                }
                .fillMaxHeight()
                .border(1.dp, Color.black10, RoundedCornerShape(4.dp))
                .background(
                    if (viewModel.viewUiState.selectTimeFlag == 3) Color.theme10 else Color.Transparent
                )
                .wrapContentSize()
                .padding(horizontal = 15.dp)
        )
        Spacer(modifier = Modifier.width(10.dp))
        Column() {
            var expanded by remember { mutableStateOf(false) }
            // isConsumeType is true unless actionType is 0, 2 or 4, and the label takes the theme
            // color and theme10 background only when it is false. That means it is highlighted
            // exactly for actionType 0, 2 or 4.
            val isConsumeType = viewModel.viewUiState.actionType!=0&&
                viewModel.viewUiState.actionType!=2&&
                    viewModel.viewUiState.actionType!=4
            Text("消费类型", color = if(isConsumeType) Color.textBlack else Color.theme,
                fontSize = 14.sp, lineHeight = 14.sp, textAlign = TextAlign.Center, modifier = Modifier
                    .clickable {
                        expanded = true
                    }
                    .fillMaxHeight()
                    .border(1.dp, Color.black10, RoundedCornerShape(4.dp))
                    .background(if (isConsumeType) Color.Transparent else Color.theme10)
                    .wrapContentSize()
                    .padding(horizontal = 15.dp)
            )
            // The menu is anchored to this Column, so it opens below the label that set expanded.
            DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false}) {
                // Each item is passed whole to setActionType, and its menu text comes from the
                // enum's toString.
                val actionTypeList = listOf(ActionTypeEnum.ALL_TRADE, ActionTypeEnum.TRADE_CONSUME, ActionTypeEnum.TRADE_RECHARGE)
                actionTypeList.forEach { item ->
                    DropdownMenuItem({
                        expanded = false
                        // The menu closes before setActionType runs; any query or highlight change
                        // depends on what that method writes to actionType.
                        viewModel.setActionType(item)
                    }) {
                        Text(item.toString())
                    }
                }
            }
        }
        Spacer(modifier = Modifier.width(10.dp))
        Column() {
            var expanded by remember { mutableStateOf(false) }
            // In the same way, the card label is highlighted only for actionType 1, 3, 5 or 7.
            // This set shares no value with the consume set, so both labels are never highlighted
            // together. For a value in neither set, such as 6, neither label is highlighted.
            val isCardType = viewModel.viewUiState.actionType!= 1&&
                    viewModel.viewUiState.actionType!= 3&&
                    viewModel.viewUiState.actionType!= 5&&
                    viewModel.viewUiState.actionType!= 7
            Text("卡类型", color = if(isCardType) Color.textBlack else Color.theme,
                fontSize = 14.sp, lineHeight = 14.sp, textAlign = TextAlign.Center, modifier = Modifier
                    .clickable {
                        expanded = true
                    }
                    .fillMaxHeight()
                    .border(1.dp, Color.black10, RoundedCornerShape(4.dp))
                    .background(if (isCardType) Color.Transparent else Color.theme10)
                    .wrapContentSize()
                    .padding(horizontal = 15.dp)
            )
            DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false}) {
                // These four items go through the same setActionType call as the consume menu, so
                // a card choice replaces any consume choice held in actionType.
                val actionTypeList = listOf(ActionTypeEnum.ALL_CARD, ActionTypeEnum.CARD_OPEN, ActionTypeEnum.CARD_REFUND, ActionTypeEnum.CARD_REVOKE)
                actionTypeList.forEach { item ->
                    DropdownMenuItem({
                        expanded = false
                        viewModel.setActionType(item)
                    }) {
                        Text(item.toString())
                    }
                }
            }
        }
        Spacer(modifier = Modifier.width(10.dp))
        Row(modifier = Modifier
            .border(1.dp, Color.black10, RoundedCornerShape(4.dp)), verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Default.Search, contentDescription = null, tint = Color.black30, modifier = Modifier.padding(horizontal = 8.dp))
            // Each keystroke replaces the whole viewUiState with a copy holding the new text. No
            // length limit or digit filter is applied here, and typing never starts a query.
            BasicTextField(viewModel.viewUiState.phoneLast4MembershipTransDetail,
                modifier = Modifier.weight(1f),
                onValueChange = { value ->
                    viewModel.viewUiState = viewModel.viewUiState.copy(phoneLast4MembershipTransDetail = value)
                },
                decorationBox = { innerTextField ->
                    // Placeholder shown while the field is empty
                    if (viewModel.viewUiState.phoneLast4MembershipTransDetail.isEmpty()) {
                        // The placeholder is drawn before innerTextField in the same box, so the
                        // caret and typed text appear over it until the first character hides it.
                        Text("手机号后4位", color = Color.textLightGray, fontSize = 14.sp, lineHeight = 14.sp)
                    }
                    innerTextField()
                })
            // This divider separates the input from the search action inside the shared border.
            Divider(modifier = Modifier.width(1.dp).fillMaxHeight())
            Text("搜索", color = Color.theme, fontSize = 14.sp, lineHeight = 14.sp, modifier = Modifier
                .clickable {
                    // The search uses whatever phone text, time type and other filters are in
                    // viewUiState at the moment of the tap.
                    viewModel.membershipTransDetail()
                }
                .padding(horizontal = 15.dp)
                .fillMaxHeight()
                .wrapContentSize())
        }
    }
}
