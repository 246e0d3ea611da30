/*
 * Draws the order status tabs with pending counts, a settings button and the settings dialog.
 * Counts come from a nullable NeedHandleOrderCount through getOrderCount. The selected tab lives
 * in a MutableState owned by the caller, and tab clicks overwrite it. The dialog appears whenever
 * the view model's settingsDialog holds a value. Confirming it dismisses the dialog, saves the
 * settings and asks for a refresh.
 */
package com.talvilia.business.takeout.platform.order

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.TabRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.talvilia.business.base.data.model.bean.NeedHandleOrderCount
import com.talvilia.business.base.data.model.bean.Takeaway
import com.talvilia.business.base.util.Black10
import com.talvilia.business.takeout.TakeoutOrderDefault
import com.talvilia.business.takeout.platform.PlatformViewModel
import com.talvilia.business.takeout.platform.order.dialog.PlatformOrderSettingsDialog

/**
 * Maps each tab status to its counter field. HISTORY and any other status without a counter give
 * null, which the caller turns into 0.
 */
private fun getOrderCount(
    needHandleCount: NeedHandleOrderCount,
    status: Takeaway.RequestStatus
): Int? {
    return when (status) {
        Takeaway.RequestStatus.WAIT_CONFIRM -> needHandleCount.waitConfirm
        Takeaway.RequestStatus.WAIT_DINING_OUT -> needHandleCount.waitDiningOut
        Takeaway.RequestStatus.WAIT_DELIVERED -> needHandleCount.waitDelivery
        Takeaway.RequestStatus.DELIVERING -> needHandleCount.inDelivery
        Takeaway.RequestStatus.REFUNDING -> needHandleCount.waitRefund
        else -> null
    }
}

@Composable
fun PlatformOrderMenu(
    viewModel: PlatformViewModel,
    needHandleCount: NeedHandleOrderCount?,
    selected: MutableState<Takeaway.RequestStatus>,
) {
    // This list sets both the display order and the indexes TabRow sees. A count falls back to 0
    // when needHandleCount is null or the status has no counter.
    val tabs = listOf(
        Takeaway.RequestStatus.WAIT_CONFIRM,
        Takeaway.RequestStatus.WAIT_DINING_OUT,
        Takeaway.RequestStatus.WAIT_DELIVERED,
        Takeaway.RequestStatus.DELIVERING,
        Takeaway.RequestStatus.REFUNDING,
        Takeaway.RequestStatus.HISTORY,
    ).map { status ->
        val count = needHandleCount?.let {
            getOrderCount(it, status)
        } ?: 0
        PlatformMenuTab(
            count = count,
            status = status
        )
    }
    // This gives -1 when the selected status is not one of the six tabs.
    val selectedIndex = tabs.indexOfFirst { selected.value == it.status }
    Row(
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The indicator and divider are empty, so the selected look comes only from each
        // MenuItem's select flag. The weight lets the tabs fill the width left beside the spacer
        // and the settings button.
        TabRow(
            selectedIndex,
            Modifier
                .height(35.dp)
                .weight(1f)
                .border(1.dp, Color.Black10, RoundedCornerShape(4.dp)),
            Color.Unspecified,
            Color.Unspecified,
            indicator = {},
            divider = {},
        ) {
            tabs.forEachIndexed { index, tab ->
                val status = tab.status
                val select = status == selected.value
                // HISTORY shows a fixed label with no count. Every other tab shows its desc
                // followed by the count, so a count of 3 appends (3).
                val title = if (status == Takeaway.RequestStatus.HISTORY) {
                    "查看历史订单"
                } else {
                    "${status.desc}(${tab.count})"
                }

                TakeoutOrderDefault.MenuItem(title, select) {
                    // The caller owns this state, so the new selection also reaches anything else
                    // that reads it.
                    selected.value = status
                }
            }
        }
        Spacer(Modifier.width(100.dp))
        // This only asks the view model to open the dialog. The dialog is drawn below once
        // settingsDialog holds a value.
        TakeoutOrderDefault.SettingBtn {
            viewModel.showSettingsDialog()
        }
    }

    // On confirm, the dialog is dismissed first, then the settings are saved, and then refresh is
    // called with 1000.
    viewModel.settingsDialog.value?.let {
        PlatformOrderSettingsDialog(it,
            onDismissRequest = {
                viewModel.dismissSettingsDialog()
            },
            onConfirmRequest = {
                viewModel.dismissSettingsDialog()
                viewModel.saveTakeOrderSet(it)
                viewModel.refresh(1000)
            })
    }
}
