/*
 * Shows the add-printer dialog and the cards for printers found by a search, all driven by flags
 * and a list in the print-manage view model's uiState. PrintSearchDialog is emitted only while
 * printSearchDialog is true, and both ways of closing it set that flag back to false. It lists
 * uiState.newPrinterList in a two-column grid with one PrinterItem per entry, and a card's use
 * button passes that printer to viewModel.addPrinter. The three bottom buttons do no work of their
 * own: each only sets another dialog flag to true.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.talvilia.business.base.util.AHEX_FF20AEE5
import com.talvilia.business.base.util.theme
import com.talvilia.business.base.util.theme10
import com.talvilia.printer.migration.entity.Printer
import unnamed.ConfirmButton

@Composable
fun PrintSearchDialog() {
    // Every flag read or written below belongs to this one view model's uiState, so the dialog's
    // open or closed state is shared with any other code that holds the same view model.
    val viewModel = printManageViewModel.current

    // 判断是否显示添加打印机弹窗
    if (viewModel.uiState.printSearchDialog.value) {
        // A dismiss request only clears the flag. The Dialog then goes away because the if above
        // no longer emits it on the next composition, so the flag must be cleared for the dialog
        // to close.
        Dialog(
            onDismissRequest = {
                // 关闭添加打印机弹窗
                viewModel.uiState.printSearchDialog.value = false
            }
        ) {
            // Padding comes before background here, so the white rounded card starts 60dp below
            // the top and ends 60dp above the bottom. The band outside the card gets no white
            // fill.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 0.dp, vertical = 60.dp)
                    .background(color = Color.White, shape = RoundedCornerShape(10.dp))
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(20.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    Text(
                        text = "添加打印机",
                        color = Color.Black,
                        fontWeight = FontWeight.Bold
                    )
                    // The close icon is loaded from the resources path through useResource.
                    // Clipping the 20dp square with a 40dp corner radius gives a full circle,
                    // because the corners are limited to half the side (10dp). That circle also
                    // limits where clicks are taken.
                    Image(
                        painter = BitmapPainter(useResource("printBind/ic_logged_close.png") { loadImageBitmap(it) }),
                        contentDescription = "",
                        modifier = Modifier
                            .size(20.dp)
                            .clip(RoundedCornerShape(40.dp))
                            .clickable {
                                // 关闭添加打印机弹窗
                                viewModel.uiState.printSearchDialog.value = false
                            }
                    )
                }
                // The outer 20dp padding sets the margins of the hint box. The theme10 fill is
                // drawn only inside them, and the 10dp padding after the background keeps the text
                // away from the edge of the tint.
                Text(
                    text = "USB打印机请确保已连接USB接口；网口打印机需和智掌柜收银POS处于同一网络下",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp)
                        .background(
                            color = Color.theme10,
                            shape = MaterialTheme.shapes.small
                        )
                        .padding(10.dp),
                    color = Color.theme,
                    fontSize = 12.sp
                )
                // With two fixed columns, each cell is half the grid's width. The weight(1f) makes
                // the grid take all the height left between the header and the button row, so the
                // buttons stay at the bottom of the card.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .background(color = Color.White, shape = RoundedCornerShape(5.dp))
                        .scrollable(
                            state = rememberScrollState(),
                            orientation = Orientation.Vertical,
                            // 滚动是否可用
                            enabled = false
                        )
                ) {
                    // Each item is fetched by index, and its click lambda captures its own
                    // printer, so a tap adds only the card that was pressed. An empty list renders
                    // an empty grid and no placeholder.
                    val data = viewModel.uiState.newPrinterList
                    // 每个新发现的打印机一项
                    items(data.size, itemContent = { index ->
                        val printer = data[index]
                        PrinterItem(printer) {
                            // Adding a printer does not change printSearchDialog, so the dialog
                            // stays open after a printer is chosen.
                            viewModel.addPrinter(printer)
                        }
                    })
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(10.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The weighted spacer takes all the free width, which pushes the three fixed
                    // 160dp buttons to the right edge even though the row is arranged from the
                    // start.
                    Spacer(modifier = Modifier.weight(1f))
                    // printSearchDialog is left true, so this dialog remains composed while
                    // printDriverGuildDialog is also set.
                    TextButton(
                        onClick = {
                            // 显示下载驱动弹窗
                            viewModel.uiState.printDriverGuildDialog.value = true
                        },
                        modifier = Modifier
                            .size(width = 160.dp, height = 53.dp),
                        shape = RoundedCornerShape(7.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color.AHEX_FF20AEE5)
                    ) {
                        Text(text = "下载驱动")
                    }
                    Spacer(modifier = Modifier.width(10.dp))
                    // Like the driver button, this only raises printUsbGuildDialog and leaves this
                    // dialog open.
                    TextButton(
                        onClick = {
                            // 显示打印机接入引导
                            viewModel.uiState.printUsbGuildDialog.value = true
                        },
                        modifier = Modifier
                            .size(width = 160.dp, height = 53.dp),
                        shape = RoundedCornerShape(7.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color.AHEX_FF20AEE5)
                    ) {
                        Text(text = "USB打印机")
                    }
                    Spacer(modifier = Modifier.width(10.dp))
                    // Sets printNetbGuildDialog, the flag used for the network and Bluetooth
                    // guide, and leaves printSearchDialog unchanged.
                    TextButton(
                        onClick = {
                            // 显示打印机接入引导
                            viewModel.uiState.printNetbGuildDialog.value = true
                        },
                        modifier = Modifier
                            .size(width = 160.dp, height = 53.dp),
                        shape = RoundedCornerShape(7.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color.AHEX_FF20AEE5)
                    ) {
                        Text(text = "网口或蓝牙打印机")
                    }
                }
            }
        }
    }
}

/**
 * 打印机类型Item
 */
@Composable
internal fun PrinterItem(
    printer: Printer,
    onClickUse: () -> Unit,
) {
    // fillMaxWidth(0.5f) takes half of the width the grid cell offers. Because the padding comes
    // before the border, the thin border is drawn 20dp inside the card's outer bounds.
    Row(
        modifier = Modifier
            .fillMaxWidth(0.5f)
            .padding(20.dp)
            .border(
                width = 0.5.dp,
                color = Color(0xFFEDF3F6),
                shape = RoundedCornerShape(10.dp)
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Row(
            modifier = Modifier
                .padding(20.dp)
                .align(Alignment.CenterVertically),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The same USB image is shown for every printer. Only the two text lines below change
            // with the printer's type.
            Image(
                painter = BitmapPainter(useResource("printBind/usb_printer.webp") { loadImageBitmap(it) }),
                contentDescription = "",
                modifier = Modifier
                    .size(40.dp)
            )
            Spacer(modifier = Modifier.width(10.dp))
            Column {
                // isUsbPrinter is the only test here, so any printer that is not USB is labeled as
                // a network printer.
                Text(
                    text = if (printer.isUsbPrinter()) "USB打印机" else "网口打印机",
                    color = Color.Black
                )
                Text(
                    text = if (printer.isUsbPrinter()) "USB | 通用" else "网口 | 通用",
                    color = Color(0xFFFF999999),
                    fontSize = 12.sp
                )
            }
        }
        Row(
            modifier = Modifier
                .padding(vertical = 20.dp)
                .align(Alignment.CenterVertically),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The button's callback only forwards to onClickUse, so the card itself holds no
            // state. What using a printer does is decided entirely by the caller, which in
            // PrintSearchDialog is viewModel.addPrinter.
            ConfirmButton(
                text = "使用",
                fontSize = 12.sp,
                modifier = Modifier
                    .size(60.dp, 30.dp)
                    .align(Alignment.CenterVertically),
                cornerRadius = 5.dp,
                onClick = {
                    onClickUse()
                },
            )
            // The trailing 10dp spacer keeps the button from touching the card's right border,
            // since this row has only vertical padding.
            Spacer(modifier = Modifier.width(10.dp))
        }
    }
}
