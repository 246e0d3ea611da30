package com.talvilia.business.base.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.MainThemeColor
import com.talvilia.business.base.data.model.bean.WaimaiNotificationBean
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.navigator.popAllNavTo
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.awt.ComposePanel
import com.talvilia.business.base.navigator.RouterUrls
import com.talvilia.logging.swingExceptionHandler
import com.talvilia.views.FSWindowManager
import com.talvilia.views.swingdialog.SwingLayerDialogManager
import javax.swing.JDialog
import javax.swing.SwingUtilities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.swing.Swing

/*
 * The top bar of every page and the popups it opens (personal centre, message centre, help
 * centre, the takeout refund confirmation and the logout dialogs) with their flags; the personal,
 * message and help centres open in the window's swing layer.
 */

/** The takeout notification a confirm/reject popup acts on. */
var selectWaimaiNotificationBean: WaimaiNotificationBean? by mutableStateOf(null)

@JvmName("selectWaimaiNotification")
fun setSelectWaimaiNotificationBean(bean: WaimaiNotificationBean?) {
    selectWaimaiNotificationBean = bean
}

var showPersonalPopup by mutableStateOf(false)
var showMessageCenterPopup by mutableStateOf(false)
var showHelpDialog by mutableStateOf(false)
var showRefundConfirmDialog by mutableStateOf(false)
var showRejectOrderReasonDialog by mutableStateOf(false)
var showRejectRefundDialog by mutableStateOf(false)
var showLoginOutDialog by mutableStateOf(false)
var showAutoTurnAndLoginOutDialog by mutableStateOf(false)
var showUpdateDialogAboveH5 by mutableStateOf(false)
var showAppDownLoadDialog by mutableStateOf(false)
var showCustomerDialog by mutableStateOf(false)
val showRestartConfirmDialog: MutableState<Boolean> = mutableStateOf(false)
val showElemeCancelDeliveryWhenLackDialog: MutableState<Boolean> = mutableStateOf(false)

@JvmName("showMessageCenter")
fun setShowMessageCenterPopup(show: Boolean) {
    showMessageCenterPopup = show
}

@JvmName("showHelp")
fun setShowHelpDialog(show: Boolean) {
    showHelpDialog = show
}

/** The swing-layer popups are built, and their handlers run, on the window's (Swing) thread. */
private val swingLayerScope = CoroutineScope(SupervisorJob() + Dispatchers.Swing + swingExceptionHandler)

/** The personal centre over the window; its logout asks first, then goes back to the login page. */
fun openPersonalCenterPopup() {
    showPersonalPopup = true
    swingLayerScope.launch {
        showPersonalCenter(
            onLogoutClick = { LogoutConfirmJob({}, { swingLayerScope.launch { logOutAndClearDialogs() } }).run() },
            onAppUpdateClick = { swingLayerScope.launch { checkAppVersion() } },
            onAppInfoClick = {},
            onCustomerServiceClick = { showCustomerDialog = true },
            onStaffTurnClick = {
                SwingLayerDialogManager.clearAllDialogs()
                FSNavigatorManager.navigator.navigate(RouterUrls.Handover.INDEX)
            },
            onDismiss = { showPersonalPopup = false },
        )
    }
}

/** The message centre (the takeout notices) over the window. */
fun openMessageCenterPopup() {
    showMessageCenterPopup = true
    swingLayerScope.launch { MessageCenterJob(swingLayerScope).run() }
}

/**
 * The help centre's page in a dialog over the window, disposed once its close clears [showHelpDialog] (after the
 * frame that saw it: a panel disposed while it renders takes the renderer down).
 */
fun openHelpCenterPopup() {
    showHelpDialog = true
    swingLayerScope.launch {
        val dialog = JDialog(FSWindowManager.windowRef.get()).apply { isUndecorated = true; setSize(700, 500) }
        dialog.add(ComposePanel().apply { setContent { if (showHelpDialog) TopBarHelpCenter() else SideEffect { SwingUtilities.invokeLater(dialog::dispose) } } })
        dialog.setLocationRelativeTo(dialog.owner)
        dialog.isVisible = true
        SwingLayerDialogManager.addDialog(dialog)
    }
}

fun openRefundConfirmPopup() {
    showRefundConfirmDialog = true
}

fun openRejectOrderReasonPopup() {
    showRejectOrderReasonDialog = true
}

fun openRejectRefundPopup() {
    showRejectRefundDialog = true
}

fun openAppUpdatePopup() {
    showUpdateDialogAboveH5 = true
}

/**
 * The page title bar: a back arrow (unless [isMain] or not [showBack]) and a back-to-home button
 * (unless [isMain] or not [showQuickBackIcon]), the [title], an optional search box, the page's own
 * [content], and the refresh, settings, help and message ([showMessage]) and personal buttons when
 * asked for.
 */
@Composable
fun TopBar(
    isMain: Boolean = false,
    leftIcon: Painter? = null,
    rightIcon: Painter? = null,
    title: @Composable () -> Unit = {},
    showSearch: Boolean = false,
    showSetting: Boolean = false,
    showMessage: Boolean = false,
    showUser: Boolean = false,
    showRefresh: Boolean = false,
    showBack: Boolean = true,
    showQuickBackIcon: Boolean = true,
    searchHint: String = "",
    searchKey: String = "",
    onSearchKeyChange: (String) -> Unit = {},
    onRefresh: () -> Unit = {},
    onSetting: () -> Unit = {},
    onBack: () -> Unit = { FSNavigatorManager.navigator.goBack() },
    backToHome: () -> Unit = { FSNavigatorManager.navigator.popAllNavTo("homeMain") },
    content: @Composable RowScope.() -> Unit = {},
) {
    Row(
        modifier = Modifier.fillMaxWidth().height(60.dp).background(MainThemeColor).padding(horizontal = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (!isMain && showBack) {
            TopBarIconBtn(icon = null, desc = "返回", onClick = onBack)
        }
        if (!isMain && showQuickBackIcon) IconButton(onClick = backToHome) { Icon(Icons.Default.Home, "首页", tint = Color.White) }
        leftIcon?.let { Image(it, contentDescription = null, modifier = Modifier.size(32.dp)) }
        Box(Modifier.padding(horizontal = 10.dp)) { title() }
        if (showSearch) {
            Row(
                modifier = Modifier.width(360.dp).height(40.dp).background(Color.White, RoundedCornerShape(20.dp))
                    .padding(horizontal = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(Icons.Default.Search, contentDescription = null, tint = Color.Gray)
                Box(Modifier.padding(start = 6.dp).weight(1f)) {
                    if (searchKey.isEmpty()) Text(searchHint, color = Color.Gray, fontSize = 14.sp)
                    BasicTextField(searchKey, onSearchKeyChange, singleLine = true, textStyle = TextStyle(fontSize = 14.sp))
                }
            }
        }
        Spacer(Modifier.weight(1f))
        content()
        rightIcon?.let { Image(it, contentDescription = null, modifier = Modifier.size(32.dp)) }
        if (showRefresh) IconButton(onClick = onRefresh) { Icon(Icons.Default.Refresh, "刷新", tint = Color.White) }
        if (showSetting) IconButton(onClick = onSetting) { Icon(Icons.Default.Settings, "设置", tint = Color.White) }
        if (showMessage) IconButton(onClick = ::openHelpCenterPopup) { Icon(Icons.Default.Info, "帮助中心", tint = Color.White) }
        if (showMessage) IconButton(onClick = ::openMessageCenterPopup) { Icon(Icons.Default.Notifications, "消息", tint = Color.White) }
        if (showUser) IconButton(onClick = ::openPersonalCenterPopup) { Icon(Icons.Default.Person, "个人中心", tint = Color.White) }
    }
}

/** A top bar button showing [icon] (a back arrow when null). */
@Composable
fun TopBarIconBtn(icon: Painter?, desc: String, onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        if (icon == null) Icon(Icons.AutoMirrored.Filled.ArrowBack, desc, tint = Color.White)
        else Icon(icon, desc, tint = Color.White, modifier = Modifier.size(24.dp))
    }
}

/** A top bar button with an icon above a short label. */
@Composable
fun TopBarIconTextBtn(icon: Painter, txt: String, onClick: () -> Unit) {
    Column(
        modifier = Modifier.clickable(onClick = onClick).padding(horizontal = 10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(icon, txt, tint = Color.White, modifier = Modifier.size(24.dp))
        Text(txt, color = Color.White, fontSize = 12.sp)
    }
}

/** The market's name as a small label. */
@Composable
fun TopBarMarketLogo(market: String) {
    Text(
        market, color = MainThemeColor, fontSize = 12.sp,
        modifier = Modifier.background(Color.White, RoundedCornerShape(4.dp)).padding(horizontal = 6.dp, vertical = 2.dp),
    )
}

/** The home page title: the cashier system's name, for reception self-service when asked. */
@Composable
fun TopBarHomeMainTitle(modifier: Modifier = Modifier, isReceptionSelfHelpCashierSystem: Boolean = false) {
    Text(
        if (isReceptionSelfHelpCashierSystem) "前台自助收银系统" else "收银系统",
        modifier = modifier, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold,
    )
}
