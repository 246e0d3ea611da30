/*
 * Supplies the Compose content of three dialogs laid over the main window: the message centre, the
 * logout confirmation and the personal centre. The two side panels share one shape rounded only at
 * the start corners, and they share LayerTitle. Every way of closing hides the JDialog and then
 * disposes it. The message centre also resets its shown flag through setShowMessageCenterPopup
 * first. The content reads its data straight from the singletons (WaimaiNotificationManager,
 * UserManager, Repository, PrinterUtil) during composition.
 */
package com.talvilia.business.base.view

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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.WaimaiNotificationManager
import com.talvilia.business.base.print.utils.PrinterUtil
import com.talvilia.business.base.repository.Repository
import com.talvilia.business.base.util.AHEX_FF333333
import com.talvilia.business.base.util.AHEX_FF999999
import com.talvilia.business.base.util.black50
import com.talvilia.business.base.util.theme
import com.talvilia.business.dialog.ConfirmDialogContent
import javax.swing.JDialog

/*
 * The Compose content of the swing-layer popups: each sits at the right edge (or centre) of a
 * transparent dialog laid over the main window.
 */

private val sidePanelShape = RoundedCornerShape(topStart = 10.dp, bottomStart = 10.dp)

/** The popup's title with a close icon at the end. */
@Composable
private fun LayerTitle(title: String, onClose: () -> Unit) {
    // The weight on the title fills the free width and keeps the close icon at the end of the row.
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(title, modifier = Modifier.weight(1f), color = Color.Black, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        // size 30 and then padding 5 give a 30 dp click target around an icon drawn at 20 dp.
        Icon(
            Icons.Default.Close,
            contentDescription = null,
            tint = Color.black50,
            modifier = Modifier.size(30.dp).clickable(onClick = onClose).padding(5.dp)
        )
    }
}

/**
 * The message centre of the swing layer: the takeout notifications, each with its actions; closing
 * it (or opening an order's details) disposes [dialog].
 */
@Composable
fun MessageCenterContent(dialog: JDialog) {
    // One close lambda serves both the title icon and every notification row. Each of them
    // therefore clears the flag before the dialog is hidden and disposed.
    val close = {
        setShowMessageCenterPopup(false)
        dialog.isVisible = false
        dialog.dispose()
    }
    // A null value or null data gives an empty list, which leads to the empty view below.
    val notifications = WaimaiNotificationManager.globalWaimaiNotificationList.value?.data.orEmpty()
    // The key is the notification list, so the item content is rebuilt only when the list changes.
    // It keeps the close lambda from the composition that built it, which refers to the same
    // dialog.
    val itemContent = remember(notifications) { SwingLayerMessageItemContent(notifications, close) }
    Column(
        modifier = Modifier.width(420.dp).fillMaxHeight().background(Color.White, sidePanelShape)
            .padding(horizontal = 20.dp)
    ) {
        LayerTitle("通知中心", close)
        // With no notifications, a single centred grey line fills the remaining height instead of
        // a list.
        if (notifications.isEmpty()) {
            Column(
                modifier = Modifier.fillMaxWidth().weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                Text("没有更多消息了", color = Color.AHEX_FF999999, fontSize = 12.sp)
            }
        } else {
            LazyColumn(modifier = Modifier.fillMaxWidth().weight(1f)) {
                // with makes itemContent a receiver, so it can be invoked on this lazy item scope
                // with the index. The count comes from the same list that itemContent holds.
                items(notifications.size) { index ->
                    with(itemContent) { this@items.invoke(index) }
                }
            }
        }
    }
}

/** The logout confirmation; either button closes [dialog] before its action runs. */
@Composable
fun LogoutContent(dialog: JDialog, cancelOnClick: () -> Unit, okOnClick: () -> Unit) {
    // Unlike the message centre, closing here resets no flag. It only hides and disposes the
    // dialog.
    val close = {
        dialog.isVisible = false
        dialog.dispose()
    }
    // The box fills the dialog and centres a fixed card 300 dp wide and 165 dp high.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Card(modifier = Modifier.width(300.dp).height(165.dp)) {
            ConfirmDialogContent(
                "确定退出登录吗？",
                "",
                "取消",
                {
                    // The dialog closes before the caller's action runs, so the action never runs
                    // while the confirmation is still shown.
                    close()
                    cancelOnClick()
                },
                "确定",
                {
                    // The OK button follows the same order: close first, then the caller's action.
                    close()
                    okOnClick()
                }
            )
        }
    }
}

/** One entry of the personal centre: a label, a value at the end and an arrow. */
@Composable
private fun PersonalCenterEntry(label: String, value: String, onClick: () -> Unit) {
    // The label takes the free width, so the value and the arrow stay together at the end. The
    // whole row is clickable, with 12 dp of padding above and below.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, modifier = Modifier.weight(1f), color = Color.AHEX_FF333333, fontSize = 15.sp)
        Text(value, color = Color.AHEX_FF999999, fontSize = 13.sp)
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = Color.AHEX_FF999999)
    }
}

/**
 * The personal centre of the swing layer: the shop and the signed-in user, then the shift
 * handover, software update, cashier info, online service and cash box entries, and the logout button.
 */
@Composable
fun SwingLayerPersonalCenterPopup(
    onLogoutClick: () -> Unit,
    onUpdateClick: () -> Unit,
    onAppInfoClick: () -> Unit,
    onCustomerServiceClick: () -> Unit,
    onStaffTurnClick: () -> Unit,
    onDismiss: () -> Unit,
) {
    // The login is read on each composition. With no login, every text below falls back to an
    // empty string.
    val loginInfo = UserManager.loginInfo
    Column(
        modifier = Modifier.width(360.dp).fillMaxHeight().background(Color.White, sidePanelShape)
            .padding(horizontal = 20.dp)
    ) {
        LayerTitle("个人中心", onDismiss)
        Text(loginInfo?.shopName ?: "", color = Color.AHEX_FF333333, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.height(5.dp))
        // With no shop id, the label is still shown with nothing after the colon.
        Text(String.format("门店编号：%s", loginInfo?.shopId ?: ""), color = Color.AHEX_FF999999, fontSize = 13.sp)
        Spacer(modifier = Modifier.height(20.dp))
        Text(loginInfo?.getRoleString() ?: "", color = Color.AHEX_FF333333, fontSize = 18.sp)
        Spacer(modifier = Modifier.height(5.dp))
        Text(loginInfo?.phone ?: "", color = Color.AHEX_FF999999, fontSize = 13.sp)
        Spacer(modifier = Modifier.height(20.dp))
        PersonalCenterEntry("去交班", "", onStaffTurnClick)
        // The value shown is V followed by whatever getVersionCode returns.
        PersonalCenterEntry("软件更新", "V" + Repository.getVersionCode(), onUpdateClick)
        // The value is the local IP address after a fixed prefix that ends in a slash.
        PersonalCenterEntry("收银机信息", "IP地址:/" + Repository.getLocalIpAddress(), onAppInfoClick)
        PersonalCenterEntry("在线客服", "", onCustomerServiceClick)
        // Opening the cash box calls PrinterUtil directly, with no callback from the caller, and
        // the panel stays open afterwards.
        PersonalCenterEntry("开钱箱", "", PrinterUtil::openCashBox)
        // This spacer takes the remaining height, which pushes the logout button to the bottom of
        // the panel.
        Spacer(modifier = Modifier.weight(1f))
        // The modifier order matters. The bottom padding of 20 dp lies outside the 44 dp height,
        // so the coloured, clickable block is 44 dp high with 20 dp clear below it, and the top
        // padding of 12 dp inside lowers the text.
        Text(
            "退出登录",
            modifier = Modifier.fillMaxWidth().padding(bottom = 20.dp).height(44.dp)
                .background(Color.theme, RoundedCornerShape(5.dp)).clickable(onClick = onLogoutClick)
                .padding(top = 12.dp),
            color = Color.White,
            fontSize = 15.sp,
            textAlign = TextAlign.Center
        )
    }
}
