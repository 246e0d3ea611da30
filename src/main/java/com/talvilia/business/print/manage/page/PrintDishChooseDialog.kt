/*
 * Multi-select dish dialog shown while `uiState.dialogUi` is true: categories on the left, the
 * dishes of category `isSelectIndex` on the right, and a bottom bar with a global select-all and
 * confirm. Every tick edits the working set `selcetDishHashIds` and is followed by
 * `ifSelectAllCurrent`, which also runs on each composition while the dialog is open. Confirm
 * copies the working set into `_dishHashIds`, stores the text from `confirmDishList` as the
 * summary, then closes. `TabTitleContent` is a plain title text for the print center tabs.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.background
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
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.talvilia.business.base.config.getLineColor
import com.talvilia.business.print.manage.viewmodel.PrintDishChooseViewModel
import unnamed.CircleCheckBox
import unnamed.ConfirmButton

/**
 * 店内菜品选择弹窗（多选）：左侧分类，右侧该分类菜品；确认后写入已选菜品并更新摘要
 */
@Composable
fun printDishChooseDialog(viewModel: PrintDishChooseViewModel) {
    val uiState = viewModel.uiState
    // Returns before composing anything, so no dialog content exists while the flag is false.
    if (!uiState.dialogUi.value) return
    // Runs on every recomposition of the open dialog, not only after edits.
    viewModel.ifSelectAllCurrent()
    // Dismissing only hides the dialog; the working set is not reverted here and `_dishHashIds` is
    // left untouched.
    Dialog(onDismissRequest = { uiState.dialogUi.value = false }) {
        Box(Modifier.fillMaxSize().padding(vertical = 60.dp).background(Color.White, RoundedCornerShape(10.dp))) {
            Column(Modifier.fillMaxSize()) {
                Row(Modifier.fillMaxWidth().padding(20.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                    Text("选择菜品(多选)", color = Color.Black)
                    Text("✕", modifier = Modifier.clickable { uiState.dialogUi.value = false })
                }
                Row(Modifier.fillMaxSize()) {
                    val categoryItem = PrintDishChooseItem(viewModel.dishListLiveData, viewModel)
                    // The 70dp bottom padding keeps both lists clear of the 70dp bar aligned to
                    // the bottom of the box.
                    LazyColumn(Modifier.fillMaxWidth(0.25f).fillMaxHeight().padding(start = 10.dp, end = 10.dp, top = 10.dp, bottom = 70.dp)) {
                        items(viewModel.dishListLiveData.size) { with(categoryItem) { invoke(it) } }
                    }
                    Column(Modifier.fillMaxSize().padding(start = 10.dp, end = 10.dp, top = 10.dp, bottom = 70.dp)) {
                        Row(
                            Modifier.fillMaxWidth().height(50.dp),
                            horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text("全选")
                            // The header select-all passes the new checked value to `subCheckAll`,
                            // then refreshes through `ifSelectAllCurrent` like every other edit.
                            CircleCheckBox(uiState.subSelectAll.value, Modifier.size(16.dp)) {
                                viewModel.subCheckAll(it)
                                viewModel.ifSelectAllCurrent()
                            }
                        }
                        Spacer(Modifier.height(1.dp).fillMaxWidth().background(getLineColor()))
                        val state = rememberLazyListState()
                        val scope = rememberCoroutineScope()
                        val index = uiState.isSelectIndex.value
                        // `getOrNull` and `orEmpty` make an out-of-range category index show an
                        // empty list instead of throwing.
                        val dishes = viewModel.dishListLiveData.getOrNull(index)?.cateDishList.orEmpty()
                        // Keyed on `Unit`, the drag handler is installed once with this scope and
                        // list state and is not restarted on recomposition.
                        LazyColumn(Modifier.fillMaxSize().pointerInput(Unit) { dragScroll(scope, state) }, state = state) {
                            items(dishes.size) { pos ->
                                val dish = dishes[pos]
                                Row(
                                    Modifier.fillMaxWidth().padding(vertical = 10.dp),
                                    horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Text(dish.dishName)
                                    CircleCheckBox(viewModel.selcetDishHashIds.contains(dish.dishId), Modifier.size(16.dp)) {
                                        // Selection is keyed by `dishId` in a set, so a dish
                                        // listed under several categories is ticked or unticked
                                        // everywhere at once.
                                        if (it) viewModel.selcetDishHashIds.add(dish.dishId) else viewModel.selcetDishHashIds.remove(dish.dishId)
                                        viewModel.ifSelectAllCurrent()
                                    }
                                }
                            }
                        }
                    }
                }
            }
            Row(
                Modifier.align(Alignment.BottomStart).fillMaxWidth().height(70.dp),
                horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Spacer(Modifier.width(20.dp))
                    CircleCheckBox(uiState.ifCheckAll.value, Modifier.size(16.dp)) { checked ->
                        if (checked) viewModel.dishListLiveData.forEach { c -> c.cateDishList.forEach { viewModel.selcetDishHashIds.add(it.dishId) } }
                        else viewModel.selcetDishHashIds.clear()
                        viewModel.ifSelectAllCurrent()
                    }
                    Spacer(Modifier.width(10.dp))
                    Text("全选")
                }
                ConfirmButton("确认", fontSize = 14.sp, modifier = Modifier.width(120.dp).height(60.dp).padding(5.dp), cornerRadius = 5.dp) {
                    // The working set is copied, so later ticks before the next confirm do not
                    // change the confirmed ids.
                    viewModel._dishHashIds = HashSet(viewModel.selcetDishHashIds)
                    // The summary is computed before the dialog is hidden.
                    uiState.dishSelectName.value = viewModel.confirmDishList()
                    uiState.dialogUi.value = false
                }
            }
        }
    }
}

/** 打印中心页签标题 */
@Composable
fun TabTitleContent(title: String) {
    Text(title, fontSize = 16.sp)
}
