/*
 * Renders the cashier remark settings screen: a fixed-width list of remark types on the left, the
 * current remark list on the right, and an add/edit dialog drawn over both. CashierRemarkPage
 * takes a ShopRemarkViewModel from RemarkViewModel, dispatches FetchData once, and then draws
 * everything from viewUiState. Most user actions go back as ShopRemarkUiIntent dispatches. Two
 * actions instead write viewUiState directly: choosing a type, and closing the dialog.
 * EditRemarkDialog holds no state of its own. It shows only what the passed ShopRemarkUiState
 * contains and reports typing, closing and saving through three callbacks, so the page decides
 * what each of those does.
 */
package com.talvilia.business.setting.shop

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.talvilia.business.base.util.AHEX_FF20AEE5
import com.talvilia.business.base.util.AHEX_FFF6F6F6
import com.talvilia.business.base.util.pageBackground
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.theme
import com.talvilia.business.base.view.TopBar
import com.talvilia.business.setting.SettingNav
import com.talvilia.views.toast.ToastManager

import unnamed.EditTextWithHint

/**
 * Every read of RemarkViewModel.current without a provider creates a new ShopRemarkViewModel, so
 * state survives only as long as a CompositionLocalProvider above this page supplies one shared
 * instance.
 */
val RemarkViewModel: ProvidableCompositionLocal<ShopRemarkViewModel> = compositionLocalOf { ShopRemarkViewModel() }

/**
 * 开单备注设置
 */
@Composable
fun CashierRemarkPage() {
    // The root column stacks the top bar above the two-pane row. The dialog is composed last, so
    // it is drawn after all other page content.
    Column(
        modifier = Modifier.background(Color.pageBackground)
    ) {
        // Back navigates through the shared SettingNav navigator. Nothing on this page resets the
        // view model before leaving, so a provided instance keeps its state for the next visit.
        TopBar(
            title = { Text(text = "开单备注设置") },
            onBack = { SettingNav.navigator.goBack() }
        )

        // Read once per composition; with no provider above this page, the read returns a fresh
        // instance, as noted on RemarkViewModel.
        val viewModel = RemarkViewModel.current
        // viewState is the state as of this composition. Click handlers that copy it, such as type
        // selection, build on this snapshot, while onDismiss below rereads viewModel.viewUiState
        // at the moment it runs.
        val viewState = viewModel.viewUiState

        // Keyed on Unit, the fetch runs once when the page enters composition, not again on
        // recomposition or when the type selection changes.
        LaunchedEffect(Unit) {
            // FetchData is the only intent dispatched without user action. Whatever it loads
            // reaches the screen through viewUiState.
            viewModel.dispatch(ShopRemarkUiIntent.FetchData)
        }

        // The left pane is fixed at 260dp. The right pane takes all remaining width through
        // weight(1f), with a 7dp gap between them.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.pageBackground)
                .padding(7.dp)
        ) {
            // 左侧备注类型列表
            LazyColumn(
                modifier = Modifier
                    .width(260.dp)
                    .fillMaxHeight()
                    .background(Color.White, RoundedCornerShape(7.dp))
            ) {
                // A null type list renders as an empty column rather than failing.
                val remarkTypeList = viewState.remarkTypeList ?: emptyList()
                // No key is given, so type rows are tracked by position in the list.
                items(remarkTypeList) { item ->
                    val isSelected = item.remarkType == viewState.currentType
                    // isSelected compares only remarkType. If two entries share the same
                    // remarkType, both are highlighted at once.
                    RemarkTypeItem(item, isSelected) {
                        // Selection is written straight into the state rather than dispatched as
                        // an intent, so it changes only currentType and currentTypeName and starts
                        // no fetch here; the right-hand list shows whatever remarkList already
                        // holds.
                        viewModel.viewUiState = viewState.copy(
                            currentType = item.remarkType,
                            currentTypeName = item.name,
                        )
                    }
                }
            }
            // Gap between the two panes, matching the 7dp outer padding.
            Spacer(modifier = Modifier.width(7.dp))

            // 右侧备注列表
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f)
                    .background(Color.White, RoundedCornerShape(7.dp))
                    .padding(bottom = 25.dp)
            ) {
                // 备注类型
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 20.dp, top = 20.dp, end = 20.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // Shows currentTypeName as stored. Until a type is clicked, this is whatever
                    // value the state starts with or FetchData sets.
                    Text(
                        text = viewState.currentTypeName,
                        color = Color.textBlack,
                        fontSize = 19.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // 新建备注
                    TextButton(
                        onClick = {
                            val remarkList = viewState.remarkList
                            if ((remarkList?.size ?: 0) >= 30) {
                                // The cap counts remarkList as currently held, so with 30 entries
                                // the add dialog never opens; a null list counts as zero.
                                ToastManager.showToast("备注类型最多可设置30条")
                                // The labelled return leaves only this onClick lambda, so nothing
                                // is dispatched when the limit is reached.
                                return@TextButton
                            }
                            viewModel.dispatch(ShopRemarkUiIntent.RemarkDlg(RemarkDlgType.ADD))
                        },
                        modifier = Modifier.size(107.dp, 40.dp),
                        shape = RoundedCornerShape(7.dp),
                        colors = ButtonDefaults.buttonColors(backgroundColor = Color.AHEX_FF20AEE5),
                    ) {
                        // The button is a fixed 107 by 40dp, so the label must fit within that
                        // width.
                        Text(
                            text = "+  新建备注",
                            color = Color.White,
                            fontSize = 16.sp
                        )
                    }
                }
                // Separates the title row from the table header.
                Spacer(modifier = Modifier.height(20.dp))

                // 表头
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(67.dp)
                        .padding(start = 20.dp, end = 20.dp)
                        .background(
                            Color.AHEX_FFF6F6F6,
                            shape = RoundedCornerShape(
                                topStart = 7.dp,
                                topEnd = 7.dp,
                                bottomStart = 0.dp,
                                bottomEnd = 0.dp
                            )
                        )
                        .padding(start = 27.dp, end = 27.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // All four header cells have weight 1f, so each takes a quarter of the row
                    // after padding. Only the last cell is end-aligned.
                    Text(
                        modifier = Modifier.weight(1f),
                        text = "序号",
                        color = Color.textBlack,
                        fontSize = 16.sp,
                    )
                    Text(
                        modifier = Modifier.weight(1f),
                        text = "备注项",
                        color = Color.textBlack,
                        fontSize = 16.sp,
                    )
                    Text(
                        modifier = Modifier.weight(1f),
                        text = "类型",
                        color = Color.textBlack,
                        fontSize = 16.sp,
                    )
                    Text(
                        modifier = Modifier.weight(1f),
                        text = "操作",
                        color = Color.textBlack,
                        fontSize = 16.sp,
                        textAlign = TextAlign.End,
                    )
                }

                // 备注列表
                val items = viewState.remarkList ?: emptyList()
                // This list uses one item block per entry instead of items(), and no block has a
                // key. Inside this scope, the name items refers to the local list.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 20.dp, end = 20.dp)
                ) {
                    // Each row gets its own item block and receives the full list plus its index,
                    // so RemarkItem can derive the sequence number and neighbours from position;
                    // list order decides numbering.
                    items.forEachIndexed { index, data ->
                        item {
                            // RemarkItemContent returns a function that is applied at once to this
                            // item's LazyItemScope receiver. The row therefore composes inside the
                            // scope of its own lazy item.
                            RemarkItemContent(index, items, data, viewModel)(this)
                        }
                    }
                }
            }
        }

        // 新建/编辑备注弹窗
        if (viewState.showEditRemarkDlg) {
            // The dialog is shown purely from showEditRemarkDlg, so closing it means clearing that
            // flag in the state.
            EditRemarkDialog(
                viewState = viewState,
                onValueChange = { viewModel.dispatch(ShopRemarkUiIntent.RemarkDlgContent(it)) },
                onDismiss = {
                    viewModel.viewUiState = viewModel.viewUiState.copy(showEditRemarkDlg = false)
                },
                onSave = {
                    // 保存备注
                    if (viewState.dlgRemarkContent.isEmpty()) {
                        // isEmpty rejects only a zero-length string. Content of spaces only, such
                        // as "  ", passes and is dispatched.
                        ToastManager.showToast("请输入备注项")
                        // Returning here leaves only the onSave lambda, so the dialog stays open
                        // with the text unchanged.
                        return@EditRemarkDialog
                    }
                    if (viewState.dlgType is RemarkDlgType.EDIT) {
                        // Only an EDIT dlgType sends EditRemark. ADD, and any other type, falls to
                        // AddRemark. Neither branch clears showEditRemarkDlg here, so closing
                        // after a save is up to the view model.
                        viewModel.dispatch(ShopRemarkUiIntent.EditRemark)
                    } else {
                        viewModel.dispatch(ShopRemarkUiIntent.AddRemark)
                    }
                }
            )
        }
    }
}

/**
 * Takes the whole state rather than single fields and uses dlgType, dlgRemarkIndex,
 * currentTypeName and dlgRemarkContent. onDismissRequest is an empty lambda, so clicking outside
 * the dialog or pressing back does not close it. Only the close icon, through onDismiss, and
 * whatever the caller does on save can hide it.
 */
@Composable
fun EditRemarkDialog(
    viewState: ShopRemarkUiState,
    onValueChange: (String) -> Unit,
    onDismiss: () -> Unit,
    onSave: () -> Unit,
) {
    // The surrounding Box fills the screen so the dialog is anchored over the whole page content.
    return Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // 备注项编辑弹窗
        Dialog(
            onDismissRequest = {},
            properties = DialogProperties(
                usePlatformDefaultWidth = false
            )
        ) {
            // With usePlatformDefaultWidth off, the dialog takes the size of its content, and this
            // Box centres the fixed-size card.
            Box(modifier = Modifier, contentAlignment = Alignment.Center) {
                // The card has a fixed size of 373 by 333dp. All rows, the spacers and the confirm
                // button must fit within it, and the weighted Box below absorbs any height left
                // over.
                Column(
                    modifier = Modifier
                        .width(373.dp)
                        .height(333.dp)
                        .background(Color.White, RoundedCornerShape(7.dp))
                        .padding(start = 20.dp, top = 23.dp, end = 20.dp, bottom = 13.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The title and the close icon sit at opposite ends of the top row, both
                    // aligned to the top.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The title shows the add text only for ADD; every other dialog type shows
                        // the edit text.
                        Text(
                            text = if (viewState.dlgType is RemarkDlgType.ADD) "新建备注项" else "编辑备注项",
                            color = Color.textBlack,
                            fontSize = 19.sp,
                            fontWeight = FontWeight.Bold
                        )
                        // 关闭按钮
                        Box(
                            modifier = Modifier
                                .size(38.dp)
                                .clickable { onDismiss() },
                            contentAlignment = Alignment.TopStart
                        ) {
                            // The close image is decoded from the bundled resource on every
                            // recomposition of the dialog.
                            Image(
                                painter = BitmapPainter(useResource("images/common_close.png") { loadImageBitmap(it) }),
                                modifier = Modifier
                                    .padding(10.dp),
                                contentDescription = "icon"
                            )
                        }
                    }
                    // Vertical gaps of 33, 20 and 20dp separate the title row from the index, type
                    // and input rows.
                    Spacer(modifier = Modifier.height(33.dp))
                    // The index row pairs its label with dlgRemarkIndex, both at the same 16sp
                    // size.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = "序号",
                            color = Color.textBlack,
                            fontSize = 16.sp
                        )
                        // The index is shown as stored in the state, with no offset added here.
                        Text(
                            text = viewState.dlgRemarkIndex.toString(),
                            color = Color.textBlack,
                            fontSize = 16.sp
                        )
                    }
                    Spacer(modifier = Modifier.height(20.dp))
                    // The type shown is currentTypeName from the page state. It is the type
                    // currently selected on the left, not a value carried with the remark being
                    // edited.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = "备注类型",
                            color = Color.textBlack,
                            fontSize = 16.sp
                        )
                        // If currentTypeName is empty, this row shows only its label.
                        Text(
                            text = viewState.currentTypeName,
                            color = Color.textBlack,
                            fontSize = 16.sp
                        )
                    }
                    Spacer(modifier = Modifier.height(20.dp))
                    // The row height of 53dp equals the input field height, so the label is
                    // centred against the field.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(53.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The label's width plus the field's fixed 247dp must fit within the
                        // card's inner width of 333dp.
                        Text(
                            text = "备注项",
                            color = Color.textBlack,
                            fontSize = 16.sp
                        )
                        // Single line input with no length limit; every keystroke goes through
                        // onValueChange and back in as dlgRemarkContent, so the field shows only
                        // what the state holds.
                        EditTextWithHint(
                            modifier = Modifier
                                .width(247.dp)
                                .height(53.dp)
                                .border(1.dp, Color(0xFFDEDEDE), RoundedCornerShape(7.dp)),
                            hint = "请输入备注项",
                            value = viewState.dlgRemarkContent,
                            onValueChange = onValueChange,
                            singleLine = true
                        )
                    }
                    // The weighted Box takes the column's remaining height and pins the confirm
                    // button to the bottom.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        contentAlignment = Alignment.BottomCenter
                    ) {
                        // The button calls onSave directly without any checks. The empty-content
                        // check and the choice between add and edit happen in the caller's onSave.
                        TextButton(
                            onClick = onSave,
                            modifier = Modifier
                                .height(53.dp)
                                .fillMaxWidth(),
                            shape = RoundedCornerShape(7.dp),
                            colors = ButtonDefaults.buttonColors(
                                backgroundColor = Color.theme,
                            )
                        ) {
                            // The confirm label is white text on the theme colour background set
                            // on the button.
                            Text(
                                text = "确认",
                                color = Color.White,
                                fontSize = 16.sp
                            )
                        }
                    }
                }
            }
        }
    }
}
