/*
 * Builds the Compose dialogs for opening a table with an optional member lookup. `OpenTableDialog`
 * always shows the main dialog body, which comes from `OpenTableDialogContent`. Over it, two
 * sub-dialogs are driven by a local copy of the search result: a non-empty list shows
 * `MemberSearchList`, an empty list shows `MemberNotFindTipDialog`, and null shows neither. The
 * body and the sub-dialogs share one `memberInput` state, so picking a member writes that member's
 * phone into the input the body reads. Closing either sub-dialog sets the list back to null and
 * dispatches `ClearMemberCache` to the table view model. `MemberInfoResultItem` is a standalone
 * selectable row that none of these dialogs use.
 */
package com.talvilia.business.table.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfo
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.table.LocalTableViewModel
import com.talvilia.table.generated.resources.Res
import com.talvilia.table.generated.resources.ic_member_avatar
import com.talvilia.table.generated.resources.ic_table_close
import com.talvilia.table.generated.resources.ic_table_select
import com.talvilia.table.generated.resources.ic_table_unSelect
import org.jetbrains.compose.resources.painterResource
import unnamed.ConfirmButton
import unnamed.TableViewIntent

/**
 * Prompt shown when a member search finds nothing. Each of its two buttons runs the caller's
 * action first and `onDismiss` after it, so the caller's dismiss logic also runs after re-input
 * and after add-member.
 */
@Composable
fun MemberNotFindTipDialog(
    show: Boolean,
    onReInput: () -> Unit,
    addNewMember: () -> Unit,
    onDismiss: () -> Unit
) {
    // When `show` is false nothing is composed at all, so no dialog window exists until the flag
    // turns true.
    if (show) {
        Dialog(
            onDismissRequest = onDismiss
        ) {
            Column(
                modifier = Modifier
                    .width(500.dp)
                    .height(300.dp)
                    .background(Color.White, RoundedCornerShape(10.dp))
                    .padding(20.dp)
            ) {
                Row {
                    Spacer(modifier = Modifier.weight(1f))
                    //右上角的关闭
                    Image(
                        painter = painterResource(Res.drawable.ic_table_close),
                        contentDescription = "",
                        modifier = Modifier.size(25.dp).clickable {
                            onDismiss()
                        }
                    )
                }
                // The weight makes this box take all the height left between the close row and the
                // 55dp button row, so the two-line message sits centred in that gap.
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text("该手机号/卡号不存在", fontSize = 20.sp, fontWeight = FontWeight.Bold)
                        Spacer(modifier = Modifier.height(10.dp))
                        Text("您可以新增会员或返回重新输入手机号/卡号", color = secondTextColor, fontSize = 14.sp)
                    }
                }
                Row(
                    modifier = Modifier
                        .padding(horizontal = 10.dp)
                        .fillMaxWidth()
                        .height(55.dp),
                    horizontalArrangement = Arrangement.SpaceAround,
                    verticalAlignment = Alignment.Top
                ) {
                    // The 20dp outer spacers and the 40dp middle spacer are fixed, and the two
                    // weighted buttons split whatever width is left equally.
                    Spacer(Modifier.width(20.dp))

                    //重新输入按钮
                    ConfirmButton(
                        "重新输入",
                        mainTextColor,
                        14.sp,
                        enabled = true,
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .height(55.dp)
                            .border(1.dp, mainBackgroundColor, RoundedCornerShape(7.dp)),
                        backgroundColor = Color.White,
                        cornerRadius = 5.dp
                    ) {
                        // The re-input action runs before `onDismiss`. In `OpenTableDialog` this
                        // means the input is cleared first and then the list state is reset, which
                        // hides this prompt.
                        onReInput()
                        onDismiss()
                    }

                    Spacer(Modifier.width(40.dp))

                    //新增会员按钮
                    ConfirmButton(
                        "新增会员",
                        fontSize = 14.sp,
                        enabled = true,
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .height(55.dp),
                        cornerRadius = 5.dp
                    ) {
                        addNewMember()
                        onDismiss()
                    }

                    Spacer(Modifier.width(20.dp))
                }
            }
        }

    }
}

// Member search dialog: a header with the match count and a close icon, a scrollable
// list of members with a selected index, and the cancel and confirm buttons.

/**
 * 会员列表搜索dialog
 */
@Composable
fun MemberSearchList(
    memberInfoList: ArrayList<MemberInfo>,
    onDismiss: () -> Unit,
    onConfirm: (MemberInfo) -> Unit
) {
    // Tapping outside, the close icon and the cancel button all go through `onDismiss`. Only the
    // confirm button passes a member out. The header count is the list size at composition time.
    Dialog(
        onDismissRequest = { onDismiss.invoke() }
    ) {
        Column(
            modifier = Modifier
                .padding(10.dp)
                .width(400.dp)
                .height(500.dp)
                .background(Color.White, RoundedCornerShape(10.dp))
                .padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    "已搜到${memberInfoList.size}个会员，请选择"
                )
                Spacer(modifier = Modifier.weight(1f))
                Image(
                    painter = painterResource(Res.drawable.ic_table_close),
                    contentDescription = "",
                    modifier = Modifier
                        .size(25.dp)
                        .clickable {
                            onDismiss.invoke()
                        }
                )
            }
            // Selection starts at 0, so confirming without tapping any row returns the first
            // member. This state is remembered without a key and keeps its index while this dialog
            // stays in composition.
            var selectedIndex by remember {
                mutableStateOf(0)
            }
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
            ) {
                // Rows are addressed by position, so `selectedIndex` refers to a position in the
                // current list rather than to a specific member object.
                items(memberInfoList.size) { index ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 5.dp)
                            .background(Color.White, RoundedCornerShape(7.dp))
                            .clickable {
                                // A tap only moves the highlight. Nothing leaves the dialog until
                                // the confirm button is pressed.
                                selectedIndex = index
                            }
                            .padding(horizontal = 10.dp)
                            .height(50.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            memberInfoList[index].phone,
                            color = mainColor,
                            modifier = Modifier.weight(1f),
                            textAlign = TextAlign.Start
                        )
                        // A null `vipName` shows as a blank middle column, which keeps the three
                        // weighted columns aligned.
                        Text(
                            memberInfoList[index].vipName ?: "",
                            modifier = Modifier.weight(1f),
                            textAlign = TextAlign.Center
                        )
                        // The amount is divided by 100 and trailing zeros are dropped. For
                        // example, 12350 becomes 123.50 and then "123.5". Likewise, 10000 becomes
                        // 100.00, is stripped to 1E+2, and `toPlainString` prints it as "100"
                        // rather than in scientific form.
                        Text(
                            memberInfoList[index].rechargeCardAmount.toBigDecimal().movePointLeft(2).stripTrailingZeros().toPlainString(),
                            color = mainColor,
                            modifier = Modifier.weight(1f),
                            textAlign = TextAlign.End
                        )
                        // Only the row whose index matches `selectedIndex` shows the selected
                        // icon, so at most one row looks checked.
                        Image(
                            painter = painterResource(
                                if (selectedIndex == index) Res.drawable.ic_table_select else Res.drawable.ic_table_unSelect
                            ),
                            contentDescription = "",
                            modifier = Modifier.size(20.dp)
                        )
                    }
                }
            }
            Row(
                modifier = Modifier
                    .padding(horizontal = 10.dp)
                    .fillMaxWidth()
                    .height(55.dp),
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.Top
            ) {
                ConfirmButton(
                    text = "取消",
                    textColor = mainTextColor,
                    fontSize = 14.sp,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .height(55.dp)
                        .border(1.dp, mainBackgroundColor, RoundedCornerShape(7.dp)),
                    backgroundColor = Color.White,
                    cornerRadius = 5.dp
                ) {
                    onDismiss.invoke()
                }

                Spacer(modifier = Modifier.width(20.dp))
                ConfirmButton(
                    text = "确认选择",
                    fontSize = 14.sp,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .height(55.dp),
                    cornerRadius = 5.dp
                ) {
                    // `onConfirm` receives the member at the selected position, and only then is
                    // `onDismiss` called.
                    onConfirm.invoke(memberInfoList[selectedIndex])
                    onDismiss.invoke()
                }
            }
        }
    }
}

// A selectable row with a member's avatar, phone number and card name.
@Composable
fun MemberInfoResultItem(
    memberInfo: MemberInfo,
    selected: Boolean = false,
    onClick: () -> Unit,
) {
    // Modifier order matters here. `clip` comes before `clickable`, so the touch ripple stays
    // inside the rounded corners. The tinted background is drawn inside the clickable area, and
    // the final padding becomes inner spacing around the content.
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 5.dp).clip(RoundedCornerShape(10.dp)).clickable(onClick = {
            onClick()
        }).background(mainThemeColor.copy(0.2f), shape = RoundedCornerShape(10.dp)).padding(10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(Res.drawable.ic_member_avatar),
            contentDescription = "avatar",
            modifier = Modifier.size(40.dp).background(Color.Transparent),
        )

        Spacer(Modifier.width(10.dp))

        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = memberInfo.phone,
                fontSize = 14.sp,
            )
            Spacer(Modifier.height(10.dp))
            Text(
                text = memberInfo.cardName + "·" + memberInfo.cardLevelName,
                color = secondTextColor,
                fontSize = 12.sp,
            )
        }

        Spacer(Modifier.weight(1f))

        // The indicator is a 16dp ring: a corner radius of 8 on a 16dp box makes a circle. When
        // selected, a 14dp filled circle (radius 7) is centred inside the ring.
        Box(
            modifier = Modifier.size(16.dp).border(1.dp, secondTextColor, RoundedCornerShape(8.dp)).background(
                Color.Transparent
            ),
            contentAlignment = Alignment.Center,
        ) {
            // When `selected` is false, only the empty ring is drawn.
            if (selected) {
                Box(
                    modifier = Modifier.size(14.dp).background(mainThemeColor, RoundedCornerShape(7.dp)),
                    contentAlignment = Alignment.TopStart,
                ) {

                }
            }
        }
    }
}

// Small state accessors and a member-picking helper used by the dialogs.
private fun memberListValue(memberListResult: MutableState<ArrayList<MemberInfo>?>): ArrayList<MemberInfo>? = memberListResult.value
private fun setMemberListValue(memberListResult: MutableState<ArrayList<MemberInfo>?>, value: ArrayList<MemberInfo>?) {
    memberListResult.value = value
}
/**
 * These readers let the derived flags be read as plain Booleans at the call sites.
 */
private fun showMemberListDialogValue(showMemberListDialog: State<Boolean>): Boolean = showMemberListDialog.value
private fun showMemberNotFoundDialogValue(showMemberNotFoundDialog: State<Boolean>): Boolean = showMemberNotFoundDialog.value
private fun memberInputValue(memberInput: MutableState<String>): String = memberInput.value
private fun setMemberInputValue(memberInput: MutableState<String>, value: String) {
    memberInput.value = value
}

// Puts the picked member's phone number into the member input.
private fun onMemberPicked(memberInput: MutableState<String>, memberInfo: MemberInfo) {
    setMemberInputValue(memberInput, memberInfo.phone)
}

/**
 * 开台弹窗：输入就餐人数（联台开台只要人数），可按会员号/手机号后四位查会员；查到多位时列表选择，
 * 没查到时提示重输或新增会员。确定后由 [OpenTableDialogContent] 发开台（或联台）意图。
 *
 * @param searchMemberResultList 会员查询结果：null 未查询，空表示没查到
 * @param carNoContentInitText 默认就餐人数（桌台预设人数）
 */
@Composable
fun OpenTableDialog(
    tableNumber: String?,
    isUnionTable: Boolean,
    searchMemberResultList: ArrayList<MemberInfo>?,
    carNoContentInitText: Int? = null,
    onDismiss: () -> Unit,
) {
    // Intents such as `ClearMemberCache` are dispatched to the view model read from the
    // composition local.
    val viewModel = LocalTableViewModel.current
    // The member input is remembered with no key, so it keeps its value for the whole life of this
    // dialog. Picking a member or pressing re-input overwrites it.
    val memberInput = remember { mutableStateOf("") }
    // Keyed on the incoming result, so a new state holding that result is created whenever a list
    // arrives that is not equal to the previous one. Clearing only nulls this local copy, not the
    // caller's parameter.
    val memberListResult = remember(searchMemberResultList) { mutableStateOf(searchMemberResultList) }
    // True only for a non-null, non-empty list. Together with the next flag, the three list states
    // map to: null shows no sub-dialog, empty shows the not-found prompt, and non-empty shows the
    // selection list.
    val showMemberListDialog = remember(memberListResult) { derivedStateOf { !memberListValue(memberListResult).isNullOrEmpty() } }
    val showMemberNotFoundDialog = remember(memberListResult) { derivedStateOf { memberListValue(memberListResult)?.isEmpty() == true } }
    // Nulling the local list turns both derived flags false, which removes whichever sub-dialog is
    // showing. The dispatched intent asks the view model to drop its cached search result.
    val clearMembers = {
        setMemberListValue(memberListResult, null)
        viewModel.dispatch(TableViewIntent.ClearMemberCache)
    }
    // The dialog body is built once per combination of these four keys. `memberInput` is passed in
    // so the body and the member pickers edit the same state.
    val content = remember(isUnionTable, viewModel, carNoContentInitText, tableNumber) {
        OpenTableDialogContent(isUnionTable, viewModel, carNoContentInitText, tableNumber, memberInput, onDismiss)
    }
    // The main dialog is composed on every pass regardless of member state, and the sub-dialogs
    // below are added alongside it rather than replacing it.
    Dialog(onDismissRequest = onDismiss) { content() }
    // The empty-list fallback is only there to satisfy the non-null parameter, since this branch
    // runs only when the list is non-empty.
    if (showMemberListDialogValue(showMemberListDialog)) {
        MemberSearchList(
            memberListValue(memberListResult) ?: arrayListOf(),
            onDismiss = clearMembers,
            onConfirm = {
                onMemberPicked(memberInput, it)
                clearMembers()
            }
        )
    }
    // Always composed, with visibility passed through `show`. Closing this prompt clears the list
    // state exactly as the selection list does. Adding a member navigates with a fixed route
    // string and does not change the input.
    MemberNotFindTipDialog(
        show = showMemberNotFoundDialogValue(showMemberNotFoundDialog),
        onReInput = { setMemberInputValue(memberInput, "") },
        addNewMember = { FSNavigatorManager.navigator.navigate("memberMain/{isAddMember}?/{isRecharge}?/{rechargeKey}&isAddMember=true") },
        onDismiss = clearMembers
    )
}
