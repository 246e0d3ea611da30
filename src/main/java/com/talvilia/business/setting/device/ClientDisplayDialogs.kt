/*
 * Defines three Compose modal dialogs for client display settings: one sends a test price to the
 * display and asks the user to confirm it appears, one asks the user to confirm removal, and one
 * lets the user pick a serial port to bind. Each draws a full-screen AHEX_1AF93838 box in the host
 * layout and opens a fixed 360×200 dp Dialog window above it, with a title row, close icon, body
 * and action buttons. User choices are only forwarded to the caller's lambdas, and no dialog has
 * its own visibility state, so the caller decides when to stop composing one. Only the check
 * dialog and the add dialog reach ClientDisplayManager, through getInstance()?, so neither touches
 * the device when it returns null.
 */
package com.talvilia.business.setting.device

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ExposedDropdownMenuBox
import androidx.compose.material.ExposedDropdownMenuDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.talvilia.business.setting.R
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.searchBarColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.util.AHEX_1AF93838
import com.talvilia.device.ClientDisplayManager

/**
 * 检查客显
 */
@Composable
fun CheckClientDisplayDialog(
    onDismissRequest: () -> Unit,
    onReset: () -> Unit,
    onConfirm: () -> Unit,
    portName: String // 接收端口号
) {
    // Runs once when the dialog enters composition, because the Unit key never changes, so the
    // test value is sent a single time rather than on every recomposition. It must match the value
    // in the message text below for the user's check to mean anything, and nothing is sent if
    // getInstance() returns null.
    LaunchedEffect(Unit) {
        ClientDisplayManager.getInstance()?.showPrice("888888.88") // 显示价格
    }

    DisposableEffect(Unit) {
        onDispose { } // 在组合组件销毁时执行的操作
    }
    // This Box is laid out in the host screen and filled with the AHEX_1AF93838 colour, while the
    // Dialog below opens in its own window on top, so the Box acts only as a backdrop.
    Box(
        modifier = Modifier.fillMaxSize().background(Color.AHEX_1AF93838),
        contentAlignment = Alignment.TopStart
    ) {
        // A back press or a tap outside calls onDismissRequest, and usePlatformDefaultWidth =
        // false lets the Column's fixed 360×200 dp size apply instead of the platform's default
        // dialog width.
        Dialog(
            onDismissRequest = onDismissRequest,
            properties = DialogProperties(
                usePlatformDefaultWidth = false
            )
        ) {
            Column(
                modifier = Modifier
                    .size(360.dp, 200.dp)
                    .background(Color.White, RoundedCornerShape(4.dp))
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {

                // SpaceBetween pushes the title to the left and the close icon to the right, and
                // the icon calls the same onDismissRequest as a back press or an outside tap.
                Row(modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween) {
                    Text(
                        text = "核对客显状态",
                        color = mainTextColor,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold, // 加粗
                    )

                    IconButton(
                        onClick = onDismissRequest,
                        modifier = Modifier.size(24.dp),
                    ) {
                        Icon(
                            modifier = Modifier.size(18.5.dp),
                            painter = painterResource(R.mipmap.ic_cancel),
                            tint = mainTextColor,
                            contentDescription = null
                        )
                    }

                }

                // weight(1f) gives this Box all the height left after the title row and the button
                // row, so the message sits centred between them.
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "请检查客显屏幕是否展示: 888888.88",
                        fontSize = 14.sp
                    )
                }

                // Both buttons take weight(1f), so they split the width evenly: 360 dp minus 2×16
                // dp of padding leaves 328 dp, and minus the 16 dp gap that gives 156 dp each.
                // onReset and onConfirm are only forwarded, and the dialog does not close itself.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // 重置按钮
                    OutlinedButton(
                        onClick = onReset,
                        modifier = Modifier
                            .height(40.dp)
                            .weight(1f),
                    ) {
                        Text(text = "重置")
                    }
                    // 确定按钮
                    Button(
                        onClick = onConfirm,
                        modifier = Modifier
                            .height(40.dp)
                            .weight(1f),
                    ) {
                        Text(text = "确定")
                    }
                }
            }
        }
    }
}


/**
 * 删除客显
 */
@Composable
fun DeleteClientDisplayDialog(
    onDismissRequest: () -> Unit,
    onCancel: () -> Unit,
    onConfirm: () -> Unit,
) {

    val viewModel = ClientDisplayModel.current

    Box(
        modifier = Modifier.fillMaxSize().background(Color.AHEX_1AF93838),
        contentAlignment = Alignment.TopStart
    ) {
        // A back press or an outside tap calls onDismissRequest, but the close icon and the cancel
        // button both call onCancel, so a caller that treats these cases alike must pass matching
        // lambdas.
        Dialog(
            onDismissRequest = onDismissRequest,
            properties = DialogProperties(
                usePlatformDefaultWidth = false
            )
        ) {
            Column(
                modifier = Modifier
                    .size(360.dp, 200.dp)
                    .background(Color.White, RoundedCornerShape(4.dp))
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Row(modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween) {
                    Text(
                        text = "确定删除",
                        color = mainTextColor,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold, // 加粗
                    )

                    IconButton(
                        onClick = onCancel,
                        modifier = Modifier.size(24.dp),
                    ) {
                        Icon(
                            modifier = Modifier.size(18.5.dp),
                            painter = painterResource(R.mipmap.ic_cancel),
                            tint = mainTextColor,
                            contentDescription = null
                        )
                    }

                }

                // Takes the leftover height between the header and the buttons and centres the
                // warning text, as in the check dialog.
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "确定要删除当前客显，删除后客显将无法工作？",
                        fontSize = 14.sp
                    )
                }

                // Both buttons split the row evenly, and onConfirm is only forwarded, so the
                // removal itself happens in the caller.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // 取消按钮
                    OutlinedButton(
                        onClick = onCancel,
                        modifier = Modifier
                            .height(40.dp)
                            .weight(1f),
                    ) {
                        Text(text = "取消")
                    }
                    // 确定按钮
                    Button(
                        onClick = onConfirm,
                        modifier = Modifier
                            .height(40.dp)
                            .weight(1f),
                    ) {
                        Text(text = "确定")
                    }
                }
            }
        }
    }
}

/**
 * 添加客显
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun AddClientDisplayDialog(
    onDismissRequest: () -> Unit,
    onCancel: () -> Unit,
    onConfirm: (String) -> Unit,
    selectedPort: String? = null,
) {


    Box(
        modifier = Modifier.fillMaxSize().background(Color.AHEX_1AF93838),
        contentAlignment = Alignment.TopStart
    ) {
        Dialog(
            onDismissRequest = onDismissRequest,

            properties = DialogProperties(
                usePlatformDefaultWidth = false
            )
        ) {
            // Uses 10 dp padding and 10 dp spacing between children, unlike the other two dialogs,
            // and its children start at the left edge, so the confirm button has to move itself to
            // the end.
            Column(
                modifier = Modifier
                    .size(360.dp, 200.dp)
                    .background(Color.White, RoundedCornerShape(4.dp))
                    .padding(10.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),

                horizontalAlignment = Alignment.Start,
            ) {

                // Starts from selectedPort only when it is non-null and not blank, and from the
                // placeholder otherwise, so null or "  " both show the placeholder. Because
                // remember has no key, a new selectedPort passed in later does not replace a
                // choice already held.
                var selectedOptionText by remember { mutableStateOf(selectedPort?.takeIf { it.isNotBlank() } ?: "请选择") }
                Row(modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween) {
                    Text(
                        text = "添加客显",
                        color = mainTextColor,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold, // 加粗
                    )

                    IconButton(
                        onClick = onCancel,
                        modifier = Modifier.size(24.dp),
                    ) {
                        Icon(
                            modifier = Modifier.size(18.5.dp),
                            painter = painterResource(R.mipmap.ic_cancel),
                            tint = mainTextColor,
                            contentDescription = null
                        )
                    }

                }

                Text(
                    "请选择要连接的串口",
                    color = secondTextColor,
                    fontSize = 14.sp,
                )
                // Holds whether the menu is open: tapping the box flips it, and dismissing the
                // menu or picking an item clears it.
                var expanded by remember { mutableStateOf(false) }
                // 使用 ExposedDropdownMenuBox 创建下拉选择框
                val shouldPort = ClientDisplayManager.getInstance()?.traversePorts()
                // The port list comes from traversePorts(), which is read again on every
                // recomposition of this content. If the manager is missing, the list is null and
                // the menu shows no items.
                ExposedDropdownMenuBox(
                    expanded = expanded,
                    onExpandedChange = { expanded = !expanded },

                    modifier = Modifier.fillMaxWidth() // 确保下拉菜单占据全部宽度
                ) {
                    // The field is read-only with a no-op onValueChange, so its text changes only
                    // through selectedOptionText when an item is chosen. The trailing icon is
                    // drawn only and has no click handler of its own.
                    TextField(
                        readOnly = true,
                        value = selectedOptionText,
                        onValueChange = { /* 不可编辑 */ },
                        trailingIcon = {
                            Icon(
                                modifier = Modifier.size(18.5.dp),
                                painter = painterResource(R.mipmap.ic_close),
                                tint = mainTextColor,
                                contentDescription = null
                            )
                        },
                        textStyle = TextStyle(fontSize = 12.sp, lineHeight = 1.25f.em),
                        colors = ExposedDropdownMenuDefaults.textFieldColors(

                        ),
                        modifier = Modifier.border(BorderStroke(0.5.dp, searchBarColor), RoundedCornerShape(2.dp))
                            .fillMaxWidth(), // 确保 TextField 占据全部宽度
                    )
                    // Closes on an outside tap or a back press without changing the current
                    // selection.
                    ExposedDropdownMenu(
                        expanded = expanded,
                        onDismissRequest = { expanded = false },
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        // Only ports whose removable flag is set are listed.
                        shouldPort?.forEachIndexed { _, selectionOption ->
                            if (selectionOption.removable) {
                                 // indexOf(..., 0) returns 0 only when selectedPort starts with
                                 // the option's name, and such an option is hidden. For example,
                                 // selectedPort "PortA-1" hides an option named "PortA" but keeps
                                 // one named "A-1", which gives index 4. A null selectedPort gives
                                 // -1, so nothing is hidden.
                                 val index = selectedPort?.indexOf(selectionOption.descriptivePortName, 0) ?: -1
                                 if (index == 0) {
                                     // Works like continue: only this option is skipped and the
                                     // loop goes on with the rest.
                                     return@forEachIndexed
                                 }
                                // Choosing an item stores its name as the field text and closes
                                // the menu, and nothing reaches the caller until the button is
                                // pressed.
                                DropdownMenuItem(
                                    onClick = {
                                        selectedOptionText = selectionOption.descriptivePortName
                                        expanded = false
                                    },
                                    content = {
                                        Text(
                                            text = selectionOption.descriptivePortName,
                                            fontSize = 12.sp, // 为菜单项文本设置字体大小
                                            lineHeight = 1.25f.em, // 设置菜单项文本的行高
                                        )
                                    },
                                    modifier = Modifier.fillMaxWidth() // 确保菜单项占据全部宽度
                                )
                            }

                        }
                    }
                }

                // Passes whatever the field shows, which is the placeholder text if no port was
                // chosen and selectedPort was null or blank, so the caller must tell that apart
                // from a real port name. align(Alignment.End) places the button on the right
                // despite the Column's Start alignment.
                Button(
                    onClick = { onConfirm(selectedOptionText) },
                    modifier = Modifier
                        .height(40.dp)
                        .width(100.dp)
                        .align(Alignment.End),
                ) {
                    // maxLines = 1 keeps the label on one line inside the 100 dp button width.
                    Text(text = "确定绑定", maxLines = 1)
                }
            }
        }
    }
}
