/*
 * Shows a dialog that lists driver printers, lets the user pick one and turns that pick into a new
 * driver printer for the add dialog. When the dialog first appears it asks the view model to load
 * the list, and the rows read `uiState.newDriverPrinterList`. The picked row is kept only as a
 * local index. The add button checks the list and the index, builds a `Printer` and stores it in
 * `printerBean` and `printerSettingBean`. It then sets `printAddDialog` to true and
 * `printDriverGuildDialog` to false, so this dialog hands off to the add dialog.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.TextButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.talvilia.business.base.util.AHEX_FF20AEE5
import com.talvilia.business.print.manage.viewmodel.PrintManageViewModel
import com.talvilia.printer.migration.entity.Printer
import com.talvilia.printer.migration.print.PrinterInterfaceType
import com.talvilia.printer.migration.print.PrinterStatus
import com.talvilia.views.toast.ToastManager

import kotlinx.coroutines.launch

/**
 * Takes all of its data and dialog flags from the view model's `uiState` and holds no state of its
 * own except the picked row.
 */
@Composable
internal fun PrintDriverGuideDialogView(viewModel: PrintManageViewModel) {
    // With `Unit` as the key this runs once each time the dialog enters composition, not on every
    // recomposition, so the list loads again only when the dialog is opened again.
    LaunchedEffect(Unit) {
        viewModel.loadDriverPrinterList()
    }
    //背景
    Column(
        Modifier
            .fillMaxSize()
            .padding(vertical = 60.dp)
            .background(Color.White, shape = RoundedCornerShape(10.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Clicking this left icon sets `printDriverGuildDialog` to false, exactly like the
            // close icon on the right, so both header icons dismiss the dialog.
            Image(
                BitmapPainter(useResource("printBind/ic_logged.png") { loadImageBitmap(it) }),
                "",
                modifier = Modifier.size(20.dp).clip(RoundedCornerShape(40.dp))
                    .clickable {
                        viewModel.uiState.printDriverGuildDialog.value = false
                    }
            )
            Spacer(Modifier.width(10.dp))
            // `weight(1f)` makes the title take all leftover width, which pushes the close icon to
            // the right edge of the row.
            Text(
                "选择驱动打印机",
                Modifier.weight(1f),
                color = Color.Black,
                fontWeight = FontWeight.Bold

            )
            Image(
                BitmapPainter(useResource("printBind/ic_logged_close.png") { loadImageBitmap(it) }),
                "",
                modifier = Modifier.size(20.dp).clip(RoundedCornerShape(40.dp))
                    .clickable {
                        viewModel.uiState.printDriverGuildDialog.value = false
                    }
            )
        }

        Spacer(Modifier.height(30.dp))

        // Holds a list position rather than the printer itself; null means no row is picked yet,
        // and the position is looked up in the list again when the add button is clicked.
        var selectedIndex by remember { mutableStateOf<Int?>(null) }

        // `weight(1f)` lets the list fill the space between the header and the button row, so the
        // button row stays at the bottom of the dialog however long the list is.
        Column(
            Modifier
                .padding(horizontal = 20.dp)
                .fillMaxWidth()
                .weight(1f),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            val listState = rememberLazyListState()
            val coroutineScope = rememberCoroutineScope()
            val verticalArrangement = Arrangement.spacedBy(7.dp)

            LazyColumn(
                state = listState,
                verticalArrangement = verticalArrangement,
                modifier = Modifier.pointerInput(Unit) {
                    // forwards mouse-wheel scrolling to the list
                    awaitPointerEventScope {
                        // Loops for as long as the modifier is attached, handling pointer events
                        // one at a time; only `Scroll` events are acted on, and all other events
                        // are ignored.
                        while (true) {
                            val event = awaitPointerEvent()
                            if (event.type == PointerEventType.Scroll) {
                                val delta = event.changes.first().scrollDelta.y
                                // `scrollBy` is a suspend function, so it runs in a launched
                                // coroutine while this loop goes back to waiting for the next
                                // event; the wheel's y delta is passed on unchanged.
                                coroutineScope.launch { listState.scrollBy(delta) }
                            }
                        }
                    }
                }
            ) {
                // Each row's `isSelected` uses `derivedStateOf`, so changing `selectedIndex`
                // redraws only the rows whose highlight flips. A printer with a null `deviceId`
                // shows as a blank row.
                itemsIndexed(viewModel.uiState.newDriverPrinterList.toList()) { index, printer ->
                    val isSelected by remember { derivedStateOf { selectedIndex == index } }
                    Text(
                        printer.deviceId.orEmpty(),
                        Modifier
                            .fillMaxWidth()
                            .clickable {
                                // Clicking a row makes it the only selected one; clicking the same
                                // row again keeps it selected, because there is no toggle back to
                                // null.
                                selectedIndex = index
                            }
                            .padding(10.dp),
                        color = if (isSelected) Color.AHEX_FF20AEE5 else Color.Black
                    )
                }
            }
        }

        Row(
            Modifier
                .fillMaxWidth()
                .height(100.dp)
                .padding(horizontal = 20.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // The button can always be clicked, even while it is grey. The handler stops at the
            // first failed check. On success the same `Printer` instance goes into both
            // `printerBean` and `printerSettingBean` before the add dialog is opened and this one
            // is closed.
            TextButton(
                onClick = {
                    if (viewModel.uiState.newDriverPrinterList.isNullOrEmpty()) {
                        // A null list and an empty list both end here, before the selection is
                        // checked.
                        ToastManager.showToast("未识别到驱动打印机")
                        return@TextButton
                    }
                    selectedIndex ?: run {
                        // `return@TextButton` leaves only the click handler. Because
                        // `selectedIndex` is a delegated local `var`, the compiler cannot
                        // smart-cast it after this check, which is why the later lookup uses `!!`.
                        ToastManager.showToast("请选择驱动打印机")
                        return@TextButton
                    }
                    //添加为驱动打印机
                    val printer = Printer(
                        null,
                        viewModel.uiState.newDriverPrinterList.toList()[selectedIndex!!].deviceId,
                        "",
                        null,
                        null,
                        null,
                        null,
                        null,
                        PrinterStatus.CONNECT.key,
                        PrinterInterfaceType.DRIVER.value,
                        ""
                    )
                    viewModel.uiState.printerBean.value = printer
                    viewModel.uiState.printerSettingBean.value = printer
                    viewModel.uiState.printAddDialog.value = true
                    viewModel.uiState.printDriverGuildDialog.value = false

                },
                Modifier
                    .wrapContentSize()
                    .padding(horizontal = 10.dp, vertical = 5.dp),
                shape = RoundedCornerShape(7.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = selectedIndex.run {
                        // Before any row is picked the background is light grey; once a row is
                        // picked it uses the highlight colour, so the colour shows whether the add
                        // will pass the selection check.
                        when (this) {
                            null -> Color.LightGray
                            else -> Color.AHEX_FF20AEE5
                        }
                    }
                )
            ) {
                Text("添加", color = Color.White)
            }
        }
    }
}
