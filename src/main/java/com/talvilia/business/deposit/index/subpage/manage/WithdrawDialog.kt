/*
 * Shows a modal dialog for taking deposited dishes back out. It fetches a ticket detail through
 * the supplied suspend function and lists only dishes with a positive count. The user can tick
 * dishes, adjust a withdraw count per dish, pick a waiter, type a remark and choose whether to
 * print. All state lives in WithdrawDialog as remembered MutableStates: loadWithdrawDialog fills
 * the detail, the check and count maps and the waiter list once from a LaunchedEffect, and the
 * private row composables only read values and report clicks through callbacks. On confirm, the
 * count map is narrowed to checked dishes and passed to onConfirmRequest with the waiter, remark
 * and print flag; the confirm path itself never calls onDismissRequest.
 */
package com.talvilia.business.deposit.index.subpage.manage

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.DropdownMenu
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TriStateCheckbox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import org.jetbrains.compose.resources.painterResource

import com.talvilia.business.base.roundedBorder
import com.talvilia.business.base.verticalDraggable
import com.talvilia.business.base.data.model.bean.deposit.ObjectDeposit
import com.talvilia.business.base.data.model.bean.deposit.Staff
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.util.black20
import com.talvilia.business.base.util.black50
import com.talvilia.business.base.util.textLightGray
import com.talvilia.business.base.util.theme
import com.talvilia.business.base.util.theme10
import com.talvilia.business.base.view.FsLazyColumn
import com.talvilia.business.view.FsButton
import com.talvilia.business.view.FsButtonDefault
import com.talvilia.deposit.generated.resources.Res
import com.talvilia.deposit.generated.resources.deposit_op_plus
import com.talvilia.deposit.generated.resources.deposit_op_reduce
import com.talvilia.deposit.generated.resources.deposit_warn

/**
 * Holds every piece of dialog state and wires the child rows to it. detail is invoked once, when
 * the dialog enters composition. onDismissRequest serves both platform dismissal and the close
 * icon in the title. onConfirmRequest receives the checked dishes with their counts, the chosen
 * waiter or null, the remark of at most 50 characters, and the print flag.
 */
@Composable
fun WithdrawDialog(
    detail: suspend () -> ObjectDeposit.TicketDetail?,
    onDismissRequest: () -> Unit,
    onConfirmRequest: (
        dishes: Map<ObjectDeposit.Dish, Int>,
        waiter: Staff?,
        remark: String,
        printCpn: Boolean
    ) -> Unit
) {
    // usePlatformDefaultWidth = false lets the Column below set its own 550 dp width instead of
    // taking the platform's default dialog width.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // Null until loadWithdrawDialog returns; while it is null the dish list is empty and
        // select-all shows Off.
        val detailInfo =
            remember { mutableStateOf<ObjectDeposit.TicketDetail?>(null) }
        // Replaced only when the account request succeeds; otherwise the waiter menu opens with no
        // entries.
        val waiters = remember { mutableStateOf<List<Staff>>(emptyList()) }
        // Stays null until a menu entry is clicked, and null is what onConfirmRequest receives if
        // no waiter is picked.
        val selectedWaiter: MutableState<Staff?> = remember {
            mutableStateOf(null)
        }

        //已选择菜品 （dish，selected）
        val checkMap: MutableState<Map<ObjectDeposit.Dish, Boolean>> =
            remember { mutableStateOf(mapOf()) }
        //待取出菜品 (dish,withdrawCount)
        val countMap: MutableState<Map<ObjectDeposit.Dish, Int>> =
            remember { mutableStateOf(mapOf()) }
        // Keyed on Unit so the detail is fetched once while the dialog is in composition and is
        // not fetched again on recomposition.
        LaunchedEffect(Unit) {
            // detail() runs inside the effect's coroutine, so the fetch is tied to the dialog's
            // time in composition and is cancelled if the dialog leaves first.
            loadWithdrawDialog(
                detail,
                detailInfo,
                checkMap,
                countMap,
                waiters
            )
        }
        // The first padding sits outside the white background, so it acts as a transparent margin;
        // the second padding is inner spacing around the content.
        Column(
            modifier = Modifier
                .padding(50.dp)
                .width(550.dp)
                .background(Color.White, MaterialTheme.shapes.small)
                .padding(15.dp),
            verticalArrangement = Arrangement.spacedBy(15.dp),
        ) {
            WithdrawDialogTitle(onDismissRequest)
            WithdrawDialogHint()
            // A fixed 200 dp height is shared by the header and the list, so longer lists scroll
            // inside the lazy column instead of growing the dialog.
            Column(
                modifier = Modifier
                    .roundedBorder()
                    .height(200.dp)
            ) {
                //调整数据结构
                val depositList = detailInfo.value?.dishDepositList?.filter {
                    // Dishes with no remaining count are hidden. This is the same filter used when
                    // the maps are seeded, so the rows and the map keys line up.
                    it.count > 0
                } ?: emptyList()
                // Counts only true values; unchecking writes false rather than removing the key,
                // so those entries stay in the map but are not counted.
                val size = checkMap.value.filter {
                    it.value
                }.size

                // Compares the number of checked entries with the filtered list size. Both sides
                // drop dishes with count <= 0, so with 3 listed and 3 checked the header shows On;
                // with 0 listed and 0 checked it shows Off.
                val selectedAllState = if (size == 0) ToggleableState.Off
                else if (size == depositList.size) ToggleableState.On
                else ToggleableState.Indeterminate
                // Select-all switches between all-true and all-false. From Off or Indeterminate
                // (for example 1 of 3 checked), one click sets all 3 to true. From On, one click
                // sets all of them to false.
                WithdrawDialogDepositLabel(
                    state = selectedAllState,
                    onClickedSelectedAll = {
                        if (selectedAllState == ToggleableState.On) {
                            // The map is rebuilt from depositList instead of edited, so afterwards
                            // its key set equals the rows on screen.
                            checkMap.value = depositList.associateWith { false }
                        } else {
                            checkMap.value = depositList.associateWith { true }
                        }

                    }
                )
                val listState = rememberLazyListState()
                // verticalDraggable is given the same list state, so drag gestures scroll this
                // list.
                FsLazyColumn(
                    modifier = Modifier.verticalDraggable(listState),
                    state = listState
                ) {
                    // Each row looks up its check flag and count by the Dish object. These are the
                    // same instances from detailInfo's list that seeded the maps, so the lookups
                    // match, and a missing key shows as unchecked and 0. The plus and minus
                    // callbacks build a new map with one entry replaced. Assigning a new map to
                    // the state is what triggers recomposition.
                    items(depositList) { item ->
                        WithdrawDialogDepositItem(
                            item = item,
                            checked = checkMap.value[item] == true,
                            withdrawCount = countMap.value[item] ?: 0,
                            onCheckedChange = {
                                checkMap.value = checkMap.value + (item to it)
                            },
                            onClickPlus = {
                                countMap.value = countMap.value + (item to ((countMap.value[item] ?: 0) + 1))
                            },
                            onClickReduce = {
                                countMap.value = countMap.value + (item to ((countMap.value[item] ?: 0) - 1))
                            }
                        )
                    }
                }
            }
            // Read during composition; the confirm lambda captures this value, and because a new
            // selection recomposes the dialog, the lambda sees the latest choice.
            val waiter = selectedWaiter.value
            // The spinner gets the current selection and reports clicks; apart from its own
            // expanded flag it holds no selection state.
            WithdrawDialogWaiterSpinner(
                waiters = waiters.value,
                selected = waiter,
                onClickItem = {
                    selectedWaiter.value = it
                }
            )
            // Remembered inside the dialog content, so the remark is lost when the dialog leaves
            // composition.
            val remark = remember { mutableStateOf("") }
            // The MutableState itself is passed, so the remark composable writes the text back
            // directly into this state.
            WithdrawDialogRemark(remark)
            // Bottom row: the print toggle, then a weighted label that pushes the confirm button
            // to the end of the row.
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Printing the ticket is on by default. The Checkbox has no handler of its own, so
                // the clickable modifier does the toggling.
                val print = remember { mutableStateOf(true) }
                // clickable is applied before size, so the tap area is only the 20 dp box.
                Checkbox(
                    checked = print.value,
                    onCheckedChange = null,
                    modifier = Modifier.clickable {
                        print.value = !print.value
                    }.size(20.dp)
                )
                Text(
                    text = "打印寄存小票",
                    modifier = Modifier.weight(1f),
                    fontSize = 16.sp,
                    lineHeight = 16.sp,
                )
                // Sends only dishes whose check flag is true, each keyed with its current count.
                // For example, countMap {A=2, B=0, C=3} with A and B checked gives {A=2, B=0}. A
                // checked dish at 0 is still included, and unticked dishes are dropped even when
                // their count is above zero.
                FsButton(
                    "确认",
                    FsButtonDefault.largeTextStyle,
                    onClick = {
                        val dishes = countMap.value.filterKeys {
                            checkMap.value[it] == true
                        }
                        onConfirmRequest(
                            dishes,
                            waiter,
                            remark.value,
                            print.value
                        )
                    },
                    modifier = Modifier.width(120.dp)
                )
            }
        }
    }
}

/**
 * Title row: the title is weighted to fill the width, which places the close icon at the end, and
 * tapping the icon calls onDismissRequest.
 */
@Composable
private fun WithdrawDialogTitle(onDismissRequest: () -> Unit) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            text = "取出物品",
            modifier = Modifier.weight(1f),
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            style = MaterialTheme.typography.titleMedium
        )
        // size comes before clickable and padding, so the whole 30 dp square is tappable while the
        // glyph draws in the inner 20 dp.
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = null,
            modifier = Modifier.size(30.dp).clickable {
                onDismissRequest()
            }.padding(5.dp),
            tint = Color.black50
        )
    }

}

/**
 * Red warning strip: a 10% alpha red background behind a red icon and one line of text. The text
 * says opened bottles must be taken out all at once, while whole bottles may be taken out in part.
 */
@Composable
private fun WithdrawDialogHint() {
    Row(
        modifier = Modifier.background(
            Color(0xFFF93838).copy(alpha = 0.1F),
            shape = RoundedCornerShape(4.dp)
        ).padding(10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(Res.drawable.deposit_warn),
            contentDescription = null,
            modifier = Modifier.size(15.dp),
            tint = Color(0xFFF93838)
        )
        Text(
            text = "开瓶酒必须一次性取出，整瓶酒支持部分取出",
            modifier = Modifier.weight(1f),
            color = Color(0xFFF93838),
            fontSize = 14.sp,
            lineHeight = 14.sp,
            maxLines = 1
        )
    }
}

/**
 * Header for the dish list. Its column weights of 3, 2, 1 and 2 match those in
 * WithdrawDialogDepositItem, so each label lines up with its cell in the rows. The tri-state box
 * only reports clicks; the state it shows is computed by the caller.
 */
@Composable
private fun WithdrawDialogDepositLabel(
    state: ToggleableState,
    onClickedSelectedAll: () -> Unit
) {
    Row(
        modifier = Modifier.background(
            Color.theme10,
            RoundedCornerShape(4.dp)
        ).padding(10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Row(
            modifier = Modifier.weight(3F),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            TriStateCheckbox(
                state = state,
                onClick = onClickedSelectedAll,
                modifier = Modifier.size(20.dp)
            )

            Text(
                text = "物品名称",
                modifier = Modifier.weight(3.0F),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 16.sp,
            )
        }
        Text(
            text = "可取数量",
            modifier = Modifier.weight(2F),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 16.sp,
        )
        Text(
            text = "单位",
            modifier = Modifier.weight(1F),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 16.sp,
        )
        Text(
            text = "本次取出",
            modifier = Modifier.weight(2F),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.End,
            lineHeight = 16.sp,
        )
    }
}

/**
 * One dish row: check box, name, amount still available, unit, and minus/count/plus controls. It
 * keeps no state of its own. Every change goes out through the three callbacks and comes back as
 * new checked and withdrawCount values.
 */
@Composable
internal fun WithdrawDialogDepositItem(
    item: ObjectDeposit.Dish,
    checked: Boolean,
    withdrawCount: Int,
    onCheckedChange: (Boolean) -> Unit,
    onClickPlus: () -> Unit,
    onClickReduce: () -> Unit
) {
    Row(
        modifier = Modifier.padding(10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Row(
            modifier = Modifier.weight(3F),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            // A null onCheckedChange makes the Checkbox display-only, and the wrapping clickable
            // flips the state through the parent callback.
            Checkbox(
                checked = checked,
                onCheckedChange = null,
                modifier = Modifier.clickable {
                    onCheckedChange(!checked)
                }.size(20.dp)
            )

            Text(
                text = item.dishName,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 16.sp,
            )
        }
        // The available column shows count minus the withdraw count. For example, count 5 with 2
        // to withdraw passes 3 to displayCount.
        Text(
            text = ObjectDeposit.Dish.displayCount(item, item.count - withdrawCount).toString(),
            modifier = Modifier.weight(2F),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 16.sp,
        )
        Text(
            text = item.unitName,
            modifier = Modifier.weight(1F),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 16.sp,
        )
        Row(
            modifier = Modifier.weight(2F),
            horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.End),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The minus button is enabled only for dishState == 1 with a count above zero, which
            // keeps the withdraw count at or above zero; every other state stays locked at the
            // count preset when loading.
            val enableReduce: Boolean = item.dishState == 1 && withdrawCount > 0
            // A disabled control is still drawn, but at half alpha, and clickable(false) ignores
            // taps on it.
            Icon(
                painter = painterResource(Res.drawable.deposit_op_reduce),
                contentDescription = null,
                modifier = Modifier
                    .clickable(enableReduce) {
                        onClickReduce()
                    }
                    .alpha(if (enableReduce) 1F else 0.5F)
                    .size(20.dp)
                    .background(Color.theme, RoundedCornerShape(2.dp))
                    .padding(5.dp),
                tint = Color.White,
            )
            Text(
                text = ObjectDeposit.Dish.displayCount(item, withdrawCount).toString(),
                modifier = Modifier.width(30.dp),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                lineHeight = 14.sp,
            )
            // Plus stops at the dish's own count: with count 5, it turns off once withdrawCount
            // reaches 5. Together with the minus guard, this keeps the count within 0..count for
            // dishes with dishState == 1.
            val enablePlus: Boolean = item.dishState == 1 && withdrawCount < item.count
            Icon(
                painter = painterResource(Res.drawable.deposit_op_plus),
                contentDescription = null,
                modifier = Modifier
                    .clickable(enablePlus) {
                        onClickPlus()
                    }
                    .alpha(if (enablePlus) 1F else 0.5F)
                    .size(20.dp)
                    .background(Color.theme, RoundedCornerShape(2.dp))
                    .padding(5.dp),
                tint = Color.White,
            )
        }


    }
}

/**
 * Waiter picker: a label, plus a text showing the current name that opens a DropdownMenu listing
 * every waiter. Only the expanded flag is held here. The selection comes in through selected and
 * goes out through onClickItem.
 */
@Composable
private fun WithdrawDialogWaiterSpinner(
    waiters: List<Staff>,
    selected: Staff?,
    onClickItem: (Staff) -> Unit
) {
    Row(
        modifier = Modifier.roundedBorder()
            .fillMaxWidth().height(50.dp)
            .padding(horizontal = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            text = "服务员",
            modifier = Modifier.weight(1F),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 16.sp,
        )
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Set by a tap on the name text; cleared by a tap on a menu entry or by the menu's own
            // dismiss.
            val expand = remember { mutableStateOf<Boolean>(false) }
            Row(
                horizontalArrangement = Arrangement.spacedBy(5.dp, Alignment.End),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Opening the menu is triggered by the text only; the arrow icon is decorative and
                // cannot be clicked.
                Text(
                    text = selected?.userName ?: "请选择",
                    modifier = Modifier
                        .clickable {
                            expand.value = true
                        }
                        .width(150.dp).fillMaxHeight()
                        .padding(horizontal = 10.dp).wrapContentHeight(),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.End,
                    lineHeight = 16.sp
                )
                Icon(
                    imageVector = Icons.Default.KeyboardArrowDown,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = Color.black20
                )
            }
            //下拉菜单展开
            DropdownMenu(
                expanded = expand.value,
                onDismissRequest = {
                    expand.value = false
                },
                modifier = Modifier.width(150.dp)
            ) {
                // Waiters with a null name show as an empty row, but they can still be selected.
                waiters.forEach {
                    // Each entry carries the whole Staff object, so the clicked waiter goes to the
                    // caller, and later to onConfirmRequest, unchanged.
                    Text(
                        text = it.userName ?: "",
                        modifier = Modifier
                            .clickable {
                                //更新已选项
                                expand.value = false
                                onClickItem(it)
                            }
                            .fillMaxWidth()
                            .padding(10.dp),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.End,
                        lineHeight = 16.sp
                    )
                }
            }
        }
    }


}

/**
 * Remark input with a character cap. limit defaults to 50 and the caller passes no value, so 50
 * applies. It writes straight into the caller's MutableState, shows a placeholder while the text
 * is empty, and shows a length counter under the field.
 */
@Composable
private fun WithdrawDialogRemark(text: MutableState<String>, limit: Int = 50) {
    Row(
        modifier = Modifier.roundedBorder().padding(10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = "备注信息",
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 16.sp,
        )
        Column(
            modifier = Modifier.padding(start = 16.dp).fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.End,
        ) {
            // minLines and maxLines are both 3, so the field's height stays at three lines
            // whatever the text length.
            BasicTextField(
                value = text.value,
                onValueChange = {
                    if (it.length > limit) {
                        // Input over the limit is cut rather than rejected: pasting 55 characters
                        // keeps the first 50.
                        text.value = it.substring(0, limit)
                    } else {
                        text.value = it
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                readOnly = false,
                textStyle = TextStyle(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 16.sp
                ),
                singleLine = false,
                maxLines = 3,
                minLines = 3,
                decorationBox = { innerContent ->
                    if (text.value.isEmpty()) {
                        // Shown only while the text is empty; innerContent is still called after
                        // it, so the field stays editable.
                        Text(
                            text = "请输入",
                            color = Color.textLightGray,
                            fontSize = 16.sp,
                            lineHeight = 16.sp
                        )
                    }
                    innerContent()
                },
            )
            // The counter shows characters in use against the limit, such as 12/50.
            Text(
                "${text.value.length}/$limit",
                color = Color.DarkGray,
                fontSize = 14.sp,
                lineHeight = 14.sp
            )
        }
    }
}

/**
 * Fetches the detail, seeds both maps from dishes with a count above zero, then loads the staff
 * list. The maps are seeded from the same list object stored in detailInfo, so the rows and the
 * map keys share Dish instances. The return on an empty dish list leaves the whole function, so in
 * that case the staff request is skipped as well and the waiter list stays empty.
 */
private suspend fun loadWithdrawDialog(
    detail: suspend () -> ObjectDeposit.TicketDetail?,
    detailInfo: MutableState<ObjectDeposit.TicketDetail?>,
    checkMap: MutableState<Map<ObjectDeposit.Dish, Boolean>>,
    countMap: MutableState<Map<ObjectDeposit.Dish, Int>>,
    waiters: MutableState<List<Staff>>
) {
    // detailInfo is set before the null and empty checks, so the dialog shows whatever came back,
    // even null.
    val data = detail().also {
        detailInfo.value = it
    }
    // If data or its list is null, this block is skipped: the maps stay empty but the staff
    // request below still runs. As a seeding example, A (count 3, dishState 1) and B (count 2, any
    // other state) give countMap {A=0, B=2}. In its row, both of B's buttons are disabled, so B
    // stays at 2.
    data?.dishDepositList?.let {
        // On an empty list the maps stay empty, so the header shows Off and nothing can be
        // confirmed with dishes. detailInfo has already been set above either way.
        if (it.isEmpty()) return
        // Every listed dish starts unchecked; the user has to opt in per row or use select-all.
        checkMap.value = it.filter { dish ->
            dish.count > 0
        }.associateWith {
            false
        }
        // opened items can only be withdrawn in full, whole items start at zero
        countMap.value = it.filter { dish ->
            dish.count > 0
        }.associateWith { dish ->
            if (dish.dishState == 1) 0
            else dish.count
        }
    }
    // Staff loading failures are only logged, so the waiter list stays empty.
    try {
        val accounts = ApiManger.INSTANCE.baseApiService.getAccountList()
        // The list is replaced only when isSuccess() returns true, so an unsuccessful response
        // leaves the waiter list as it was.
        if (accounts.isSuccess()) waiters.value = accounts.data
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
