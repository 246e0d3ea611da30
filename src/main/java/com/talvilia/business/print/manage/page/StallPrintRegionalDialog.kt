/*
 * Shows a dialog for picking print areas (table numbers) from two panes while the view model's
 * stallRegionalDialog flag is true. The left pane lists the table groups. The right pane shows the
 * details of the group at isSelectIndexForTable, with its own select-all and drag scrolling.
 * Choices collect in selcetTableHashIds, and a bottom-bar select-all fills or clears that set
 * across every group. Confirm copies the set into _tableHashIds, stores confirmPrintArea's result
 * in stallRegionalName and closes the dialog.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.Image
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
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.talvilia.business.base.config.lineColor
import com.talvilia.business.print.manage.viewmodel.PrintAreaViewModel
import unnamed.CircleCheckBox
import unnamed.ConfirmButton

@Composable
fun stallPrintRegionalDialog(printAreaViewModel: PrintAreaViewModel) {

    // The whole dialog exists only while this flag is true, so the dismiss request, the close icon
    // and confirm all remove it just by setting the flag to false.
    if (printAreaViewModel.uiState.stallRegionalDialog.value) {
        // This call sits in the composition body rather than in an effect, so it runs on every
        // recomposition while the dialog is open, not only once when the dialog opens.
        printAreaViewModel.ifSelectAllCurrent()
        // Dismissing only hides the dialog; selcetTableHashIds keeps its edits, and _tableHashIds
        // and stallRegionalName change only on confirm.
        val onDismiss: (() -> Unit) = {
            printAreaViewModel.uiState.stallRegionalDialog.value = false
        }
        Dialog(onDismissRequest = onDismiss) {
            Box(
                Modifier
                    .fillMaxSize()
                    .padding(vertical = 60.dp, horizontal = 0.dp)
                    .background(Color.White, RoundedCornerShape(10.dp))
            ) {
                Column(Modifier.fillMaxSize()) {
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .padding(20.dp), horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        Text(text = "选择打印区域(多选)", color = Color.Black)
                        // The close icon is loaded from a classpath resource with useResource,
                        // which opens the stream, decodes the bitmap and closes the stream.
                        // Because this is not remembered, it reloads on each recomposition of this
                        // row.
                        val close = BitmapPainter(useResource("printBind/ic_logged_close.png") { loadImageBitmap(it) })
                        Image(
                            painter = close,
                            contentDescription = "",
                            modifier = Modifier
                                .size(20.dp)
                                .clip(RoundedCornerShape(40.dp))
                                .clickable {
                                    printAreaViewModel.uiState.stallRegionalDialog.value = false
                                }
                        )

                    }
                    Row(Modifier.fillMaxSize()) {
                        // The group list takes a quarter of the width. Its 70dp bottom padding
                        // keeps the last rows clear of the bottom bar, which is overlaid on the
                        // same Box.
                        LazyColumn(
                            Modifier
                                .fillMaxWidth(0.25f)
                                .fillMaxHeight()
                                .padding(start = 10.dp, end = 10.dp, top = 10.dp, bottom = 70.dp)
                        ) {
                            items(printAreaViewModel.tableListLiveData.size) {
                               // RegionalItemContent returns a function that is applied here to
                               // the lazy item scope and the row index, so each group row draws
                               // from the same list and view model.
                               RegionalItemContent(printAreaViewModel.tableListLiveData,printAreaViewModel)(this, it)
                            }
                        }
                        Column(
                            Modifier
                                .fillMaxSize()
                                .padding(start = 10.dp, end = 10.dp, top = 10.dp, bottom = 70.dp)
                        ) {

                            Box(
                                Modifier
                                    .fillMaxWidth()
                                    .height(50.dp)
                            ) {
                                Row(
                                    Modifier
                                        .fillMaxSize(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Text(text = "全选")
                                    // The per-group select-all passes the new checked state to
                                    // subCheckAll, then calls ifSelectAllCurrent so the other
                                    // check-box flags are refreshed after the bulk change.
                                    CircleCheckBox(printAreaViewModel.uiState.subSelectAll.value,
                                        modifier = Modifier.size(16.dp),
                                        onCheckedChange = {
                                            printAreaViewModel.subCheckAll(it)
                                            printAreaViewModel.ifSelectAllCurrent()
                                        })
                                }
                                Spacer(
                                    Modifier
                                        .align(Alignment.BottomStart)
                                        .height(1.dp)
                                        .fillMaxWidth()
                                        .background(lineColor)
                                )
                            }
                            // The list state and coroutine scope are remembered across
                            // recompositions and shared with the drag detector, so a drag can
                            // scroll this same list.
                            val state = rememberLazyListState()
                            val coroutineScope = rememberCoroutineScope()
                            // The value is remembered with no keys, so it is recomputed only when
                            // a snapshot state it reads changes, such as isSelectIndexForTable. An
                            // empty group list gives an empty list and skips the index lookup.
                            // When the list is not empty, the index must be within 0 until size.
                            val data by remember {
                                derivedStateOf {
                                    if (printAreaViewModel.tableListLiveData.size > 0)
                                        printAreaViewModel.tableListLiveData[printAreaViewModel.uiState.isSelectIndexForTable.value].customTableInfoDetails
                                    else
                                        arrayListOf()
                                }
                            }
                            LazyColumn(
                                Modifier
                                    .fillMaxSize()
                                    .pointerInput(Unit) {
                                        // With the key Unit, the pointer-input block starts once
                                        // and is not restarted on recomposition.
                                        // RegionalDragDetector builds a handler from the scope and
                                        // list state, and that handler runs on this
                                        // PointerInputScope.
                                        RegionalDragDetector(coroutineScope, state)(this)
                                    },
                                state = state
                            ) {
                                items(data.size) {
                                    // A new item object is built per row from the current detail
                                    // list and view model, and its invoke draws the row for index
                                    // it.
                                    with(StallPrintRegionalDialogItem(data, printAreaViewModel)) { invoke(it) }
                                }

                            }
                        }
                    }
                }
                // The bottom bar is aligned to the bottom of the outer Box, over the 70dp padding
                // that both panes reserve, so it stays fixed while the lists scroll.
                Row(
                    Modifier
                        .align(Alignment.BottomStart)
                        .fillMaxWidth()
                        .height(70.dp), horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {

                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Spacer(modifier = Modifier.width(20.dp))
                        // Checking this adds the tableNo of every detail in every group, not just
                        // the visible group. Unchecking clears all selections, including those
                        // made with the per-group select-all.
                        CircleCheckBox(printAreaViewModel.uiState.ifCheckAllPrintArea.value,
                            modifier = Modifier.size(16.dp),
                            onCheckedChange = {
                                if (it) {
                                    printAreaViewModel.tableListLiveData.forEach {
                                        it.customTableInfoDetails.forEach {
                                            printAreaViewModel.selcetTableHashIds.add(it.tableNo)
                                        }
                                    }
                                } else {
                                    printAreaViewModel.selcetTableHashIds.clear()
                                }
                                printAreaViewModel.ifSelectAllCurrent()
                            })
                        Spacer(modifier = Modifier.width(10.dp))
                        Text(text = "全选")
                    }
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        ConfirmButton(
                            text = "确认",
                            fontSize = 14.sp,
                            modifier = Modifier
                                .width(120.dp)
                                .height(60.dp)
                                .padding(5.dp),
                            cornerRadius = 5.dp
                        ) {
                            // The selection is copied into a new HashSet before confirmPrintArea
                            // runs. Later edits to selcetTableHashIds in another session then do
                            // not change the confirmed set.
                            printAreaViewModel._tableHashIds = HashSet(printAreaViewModel.selcetTableHashIds)
                            printAreaViewModel.uiState.stallRegionalName.value = printAreaViewModel.confirmPrintArea()
                            // The dialog closes only after the confirmed set and the region name
                            // are stored, so what it shows next time matches the confirmed state.
                            printAreaViewModel.uiState.stallRegionalDialog.value = false
                        }
                        Spacer(modifier = Modifier.width(15.dp))
                    }
                }
            }
        }
    }
}
