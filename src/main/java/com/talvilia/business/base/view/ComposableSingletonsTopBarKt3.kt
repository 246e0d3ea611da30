/*
 * Draws the personal-center side panel over a dimmed full-window backdrop. Beneath it, in the same
 * composition, it draws the logout confirmation and the auto-handover dialog. Content is read at
 * composition time from UserManager, UpdateManager, Repository and a DataStoreUtils flow. A tap
 * does one of three things: it writes a popup or dialog flag held outside this object, it
 * navigates through FSNavigatorManager, or it launches work on a composition-scoped coroutine
 * scope. The remembered interaction source is shared by the backdrop and most panel rows, and the
 * coroutine scope is shared by the version check and the logout dialog. Every handler that leaves
 * the panel clears showPersonalPopup before navigating, and the logout confirm clears its own flag
 * before starting the logout coroutine.
 */
package com.talvilia.business.base.view

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.res.loadImageBitmap
import com.talvilia.business.base.util.openResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.DataSyncLoadingDialogManager
import com.talvilia.business.base.UpdateManager
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.config.darkRedColor
import com.talvilia.business.base.config.lineColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.navigator.RouterUrls
import com.talvilia.business.base.print.utils.PrinterUtil
import com.talvilia.business.base.repository.Repository
import com.talvilia.business.base.state.GlobalStateManager
import com.talvilia.business.base.util.NetworkUtil
import com.talvilia.datastore.DataStoreUtils
import com.talvilia.views.toast.ToastManager

/**
 * 个人中心弹窗内容，以及退出登录与自动交班对话框
 */
internal object ComposableSingletonsTopBarKt3 {

    /**
     * Composable entry point, called as ComposableSingletonsTopBarKt3() from composable code. It
     * composes the panel with no check of showPersonalPopup, so the caller decides whether the
     * popup appears at all. The two dialogs at the end are gated only by their own flags.
     */
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    operator fun invoke() {
        // One interaction source is shared by the backdrop and most rows below it, all with
        // indication = null. As a result, no ripple or press feedback is drawn anywhere in the
        // popup.
        val source = remember { MutableInteractionSource() }
        // The scope is bound to this composition. Coroutines started from the software-update row
        // or the logout dialog are cancelled if invoke stops being composed while they are still
        // running.
        val scope = rememberCoroutineScope()
        // A full-screen translucent backdrop sits behind the panel. Tapping anywhere outside the
        // panel closes the popup by clearing showPersonalPopup.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.6f))
                .clickable(
                    interactionSource = source,
                    indication = null,
                    onClick = {
                        showPersonalPopup = false
                    }
                )
        ) {
            // The panel fills the full height and 30% of the width, anchored to the bottom-end
            // corner. Only the two start-side corners are rounded because the panel touches the
            // end edge of the window.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .fillMaxHeight()
                    .fillMaxWidth(0.3f)
                    .background(
                        color = Color.White,
                        shape = RoundedCornerShape(topStart = 10.dp, topEnd = 0.dp, bottomEnd = 0.dp, bottomStart = 10.dp)
                    )
                    // 拦截点击，避免点击面板时关闭弹窗
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {}
                    )
            ) {
                // The login fields are read once per composition from UserManager.loginInfo and
                // may each be null. A null shop or user field is shown as an empty string below.
                val shopName = UserManager.loginInfo?.shopName
                // When loginInfo is null, String.format renders the missing id as the text "null",
                // not as an empty string.
                val merchantIdText = String.format("门店编号：%s", UserManager.loginInfo?.shopId)
                // The role text comes from loginInfo.getRoleString(). A null loginInfo yields null
                // here, which the user block shows as empty text.
                val userRole = UserManager.loginInfo?.getRoleString()
                // The phone value is shown exactly as stored, with no masking or formatting in
                // this code.
                val userPhone = UserManager.loginInfo?.phone
                // Vertical stack, top to bottom: header with buttons, shop block, user block,
                // membership tiles, cash-drawer and handover buttons, the five list rows, then the
                // footer. The 20dp horizontal padding keeps every row off the panel edges.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 20.dp)
                ) {
                    // SpaceBetween pushes the title to the start and the button group to the end.
                    // The 10dp vertical padding is the only gap above the title.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(vertical = 10.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The title sets only colour and bold weight and keeps the default font
                        // size, unlike the 14sp button labels beside it.
                        Text(
                            text = "个人中心",
                            color = Color.Black,
                            fontWeight = FontWeight.Bold
                        )
                        // Whether the window is full screen is read once on entry by
                        // syncFullScreenState. This flag decides the label of the first button and
                        // whether the minimize button is shown.
                        val isFullScreenState = remember { mutableStateOf(false) }
                        // Keyed on Unit, so the sync runs only when the popup first composes. A
                        // window change made while the popup is open is not re-read here.
                        LaunchedEffect(Unit) {
                            // The state holder itself is passed so syncFullScreenState can write
                            // the current mode into it. Until it does, the value stays false and
                            // the header shows the windowed layout: a 全屏 label and no minimize
                            // button.
                            syncFullScreenState(isFullScreenState)
                        }
                        // Buttons run from start to end as mode switch, optional minimize, then
                        // logout. These three use the plain clickable overload, so their press
                        // feedback follows the default indication, unlike the rows that pass
                        // source with indication = null.
                        Row(horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
                            // This button does not toggle the window directly; it only raises
                            // showRestartConfirmDialog. The switch between windowed and full
                            // screen goes through that confirmation.
                            Row(
                                modifier = Modifier
                                    .clickable(
                                        onClick = { showRestartConfirmDialog.value = true }
                                    )
                                    .wrapContentSize()
                                    .background(Color.White, RoundedCornerShape(5.dp))
                                    .border(width = 1.dp, color = lineColor, shape = RoundedCornerShape(10.dp))
                                    .padding(start = 26.dp, top = 5.dp, end = 26.dp, bottom = 5.dp),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top
                            ) {
                                // The label names the mode the window will switch to. It reads
                                // "窗体" while full screen and "全屏" while windowed.
                                Text(
                                    text = if (isFullScreenState.value) "窗体" else "全屏",
                                    color = mainTextColor,
                                    fontSize = 14.sp
                                )
                            }
                            // This gap follows the mode button in both modes, so the next button
                            // always sits at least 10dp away from it.
                            Spacer(modifier = Modifier.width(10.dp))
                            // Minimizing is offered only in full-screen mode. Its trailing spacer
                            // sits inside this branch, so the gap disappears together with the
                            // button.
                            if (isFullScreenState.value) {
                                // GlobalStateManager.state is read inside the click lambda, so
                                // minimize() acts on the state object that exists at tap time, not
                                // the one that existed at composition.
                                val stateManager = GlobalStateManager
                                // The minimize button uses 14dp horizontal padding, compared with
                                // 26dp on the mode button and 8dp on the logout button, so the
                                // three buttons differ in width around their labels.
                                Row(
                                    modifier = Modifier
                                        .clickable(
                                            onClick = { stateManager.state.minimize() }
                                        )
                                        .wrapContentSize()
                                        .background(Color.White, RoundedCornerShape(5.dp))
                                        .border(width = 1.dp, color = lineColor, shape = RoundedCornerShape(10.dp))
                                        .padding(start = 14.dp, top = 5.dp, end = 14.dp, bottom = 5.dp),
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.Top
                                ) {
                                    // The label is fixed because this button is composed only in
                                    // full-screen mode and so never needs a second text.
                                    Text(
                                        text = "最小化",
                                        color = mainTextColor,
                                        fontSize = 14.sp
                                    )
                                }
                                // This gap separates minimize from logout and is removed together
                                // with the button. In windowed mode only the 10dp gap after the
                                // mode button remains.
                                Spacer(modifier = Modifier.width(10.dp))
                            }
                            // Only sets showLoginOutDialog. The confirmation is drawn at the end
                            // of invoke, and the panel stays composed beneath it because
                            // showPersonalPopup is left untouched.
                            Row(
                                modifier = Modifier
                                    .clickable(
                                        onClick = { showLoginOutDialog = true }
                                    )
                                    .wrapContentSize()
                                    .background(Color.White, RoundedCornerShape(5.dp))
                                    .border(width = 1.dp, color = lineColor, shape = RoundedCornerShape(10.dp))
                                    .padding(start = 8.dp, top = 5.dp, end = 8.dp, bottom = 5.dp),
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The label is in mainTextColor at 14sp, the same as the other two
                                // header buttons.
                                Text(
                                    text = "退出登录",
                                    color = mainTextColor,
                                    fontSize = 14.sp
                                )
                            }
                        }
                    }
                    // The 20dp vertical padding separates the shop block from the header row above
                    // and the user block below.
                    Row(
                        modifier = Modifier
                            .padding(vertical = 20.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Each image is decoded from classpath resources on every composition. The
                        // stream is closed by use once the bitmap has been loaded.
                        Image(
                            painter = BitmapPainter((openResource("personal/ic_login_shop.png").use { loadImageBitmap(it) })),
                            contentDescription = null,
                            modifier = Modifier
                                .size(24.dp)
                        )
                        // Leaves a 10dp gap between the 24dp shop icon and its two text lines.
                        Spacer(modifier = Modifier.width(10.dp))
                        // Stacks the shop name above the shop-number line, both start-aligned.
                        Column(horizontalAlignment = Alignment.Start) {
                            // A null shop name, including the case of a null loginInfo, is shown
                            // as empty text.
                            Text(shopName ?: "")
                            // Puts 5dp between name and shop number; the user block below uses the
                            // same spacing between role and phone.
                            Spacer(modifier = Modifier.height(5.dp))
                            // Shows the string formatted before the column, so the shop-number
                            // prefix is always present even when the id is missing.
                            Text(merchantIdText)
                        }
                    }
                    // This row has an empty click handler on the shared source. Taps on the user
                    // block are consumed here and do nothing.
                    Row(
                        modifier = Modifier
                            .padding(top = 20.dp)
                            .clickable(
                                interactionSource = source,
                                indication = null,
                                onClick = {}
                            ),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The avatar is 48dp, twice the 24dp shop icon. Its width plus the
                        // following 10dp spacer gives the 58dp indent of the tile row below.
                        Image(
                            painter = BitmapPainter((openResource("personal/ic_user_logged_in.webp").use { loadImageBitmap(it) })),
                            contentDescription = null,
                            modifier = Modifier
                                .size(48.dp)
                        )
                        // Leaves a 10dp gap between the avatar and the role/phone column.
                        Spacer(modifier = Modifier.width(10.dp))
                        // Stacks the role above the phone number, both start-aligned.
                        Column(horizontalAlignment = Alignment.Start) {
                            // The role is drawn at 18sp, larger than the default-size phone line
                            // beneath it. A null role shows as empty text.
                            Text(userRole ?: "", fontSize = 18.sp)
                            Spacer(modifier = Modifier.height(5.dp))
                            // A null phone number, including the case of a null loginInfo, is
                            // shown as empty text.
                            Text(userPhone ?: "")
                        }
                    }
                    // The 58dp start padding equals the 48dp avatar plus the 10dp spacer in the
                    // user row. This lines the tiles up under the role and phone text.
                    Row(
                        modifier = Modifier
                            .padding(start = 58.dp)
                            .wrapContentHeight(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The takeout image appears only when isWaimaiOpen is non-null. Both true
                        // and false lead to the same takeout route with isFromPersonal = true;
                        // only the artwork differs.
                        val isWaimai = UserManager.getBaseSetting()?.isWaimaiOpen()
                        // let runs its block only for a non-null Boolean and then picks one of two
                        // 65dp tiles from its value.
                        isWaimai?.let { isOpen ->
                            if (isOpen) {
                                // true shows the ic_waimai_member artwork. Clearing
                                // showPersonalPopup comes before navigate, so the panel is
                                // dismissed as the takeout screen opens.
                                Image(
                                    painter = BitmapPainter((openResource("personal/ic_waimai_member.png").use { loadImageBitmap(it) })),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .size(65.dp)
                                        .clickable(
                                            interactionSource = source,
                                            indication = null,
                                            onClick = {
                                                showPersonalPopup = false
                                                val url = RouterUrls.OrderTakeout.createUrl(enterByPersonalCenter = true)
                                                FSNavigatorManager.navigator.navigate(url)
                                            }
                                        )
                                )
                            } else {
                                // false shows the ic_waimai_member_open artwork, with a click
                                // action identical to the branch above.
                                Image(
                                    painter = BitmapPainter((openResource("personal/ic_waimai_member_open.png").use { loadImageBitmap(it) })),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .size(65.dp)
                                        .clickable(
                                            interactionSource = source,
                                            indication = null,
                                            onClick = {
                                                showPersonalPopup = false
                                                val url = RouterUrls.OrderTakeout.createUrl(enterByPersonalCenter = true)
                                                FSNavigatorManager.navigator.navigate(url)
                                            }
                                        )
                                )
                            }
                        }
                        // Example: when isWaimaiOpen() is null, no takeout tile is drawn but this
                        // gap remains. The marketing tile then starts at 58 + 10 = 68dp from the
                        // column's content edge.
                        Spacer(modifier = Modifier.width(10.dp).align(Alignment.Top))
                        // With no switchState, no marketing image is drawn, but the spacer before
                        // it still is. Both activation states navigate to the same route.
                        val switchState = UserManager.getSwitchState()
                        // let skips both marketing tiles when getSwitchState() returns null.
                        // Otherwise isActivated decides which artwork is shown.
                        switchState?.let { state ->
                            if (state.isActivated) {
                                // The activated state shows the renewal artwork at 80dp, larger
                                // than the 65dp takeout tile. Navigation uses the plain route
                                // string marketingCenterMain rather than a RouterUrls builder.
                                Image(
                                    painter = BitmapPainter((openResource("personal/ic_market_member_renewal.png").use { loadImageBitmap(it) })),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .size(80.dp)
                                        .clickable(
                                            interactionSource = source,
                                            indication = null,
                                            onClick = {
                                                showPersonalPopup = false
                                                FSNavigatorManager.navigator.navigate("marketingCenterMain")
                                            }
                                        )
                                )
                            } else {
                                // The non-activated state shows the open artwork; its click
                                // handling matches the branch above.
                                Image(
                                    painter = BitmapPainter((openResource("personal/ic_market_member_open.png").use { loadImageBitmap(it) })),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .size(80.dp)
                                        .clickable(
                                            interactionSource = source,
                                            indication = null,
                                            onClick = {
                                                showPersonalPopup = false
                                                FSNavigatorManager.navigator.navigate("marketingCenterMain")
                                            }
                                        )
                                )
                            }
                        }
                    }
                    // Holds two fixed 150 by 50dp buttons plus a 10dp spacer, so the row needs at
                    // least 310dp. SpaceBetween places any extra width around the spacer.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // This opens the cash drawer through PrinterUtil and leaves the popup
                        // open.
                        Row(
                            modifier = Modifier
                                .clickable(
                                    interactionSource = source,
                                    indication = null,
                                    onClick = { PrinterUtil.openCashBox() }
                                )
                                .size(150.dp, 50.dp)
                                .background(Color.White, RoundedCornerShape(5.dp))
                                .border(width = 1.dp, color = lineColor, shape = RoundedCornerShape(10.dp))
                                .padding(start = 8.dp, top = 5.dp, end = 8.dp, bottom = 5.dp),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Label only; the cash drawer is driven entirely by
                            // PrinterUtil.openCashBox() in the handler above.
                            Text(
                                text = "开钱箱",
                                color = mainTextColor,
                                fontSize = 14.sp
                            )
                        }
                        // Keeps at least 10dp between the two buttons when the row has no width to
                        // spare.
                        Spacer(modifier = Modifier.width(10.dp))
                        // The popup is closed first, then the app navigates to the handover
                        // screen.
                        Row(
                            modifier = Modifier
                                .clickable(
                                    interactionSource = source,
                                    indication = null,
                                    onClick = {
                                        showPersonalPopup = false
                                        FSNavigatorManager.navigator.navigate("handover/index")
                                    }
                                )
                                .size(150.dp, 50.dp)
                                .background(mainThemeColor, RoundedCornerShape(5.dp))
                                .padding(start = 8.dp, top = 5.dp, end = 8.dp, bottom = 5.dp),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // White text on a borderless mainThemeColor fill, unlike the white,
                            // bordered cash-drawer button beside it.
                            Text(
                                text = "去交班",
                                color = Color.White,
                                fontSize = 14.sp
                            )
                        }
                    }
                    // Leaves a 20dp gap between the action buttons and the list rows below.
                    Spacer(modifier = Modifier.height(20.dp))
                    // The whole row is the tap target. Network availability is checked when the
                    // row is tapped, not when it is composed.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 8.dp)
                            .clickable(
                                interactionSource = source,
                                indication = null,
                                onClick = {
                                    if (NetworkUtil.isNetworkAvailable()) {
                                        // Online: the sync loading dialog is shown and this panel
                                        // stays open behind it.
                                        DataSyncLoadingDialogManager.showDataSyncLoading()
                                    } else {
                                        // Offline: only a toast is shown and no sync is started.
                                        ToastManager.showToast("数据更新失败，请检查网络")
                                    }
                                }
                            ),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Groups the icon and label at the row start; the trailing group holds the
                        // last-sync time and the arrow.
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // The 24dp icon matches the size of the other list-row icons.
                            Image(
                                painter = BitmapPainter((openResource("personal/ic_data_update.png").use { loadImageBitmap(it) })),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(24.dp)
                            )
                            // Puts 20dp between icon and label in every list row, wider than the
                            // 10dp used in the shop and user blocks.
                            Spacer(modifier = Modifier.width(20.dp))
                            Text("数据更新")
                        }
                        // Trailing group: spacer, last-sync time, a 10dp gap, then the arrow.
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // A weight spacer is used here so the time text and arrow are pushed
                            // toward the end of the row.
                            Spacer(modifier = Modifier.weight(1f))
                            // The flow is wrapped in remembered state so that recomposition reuses
                            // the same flow instead of asking DataStoreUtils for a new one each
                            // time. An empty string is the default until a stored value arrives.
                            val recentSyncTimeFlow by remember {
                                // Reads the stored last-sync string under KEY_DATA_SYNC_LAST_TIME.
                                // The value is displayed exactly as stored, with no date
                                // formatting in this code.
                                mutableStateOf(DataStoreUtils.readStringFlow("KEY_DATA_SYNC_LAST_TIME", ""))
                            }
                            // Holds the latest emission. It starts empty, so the time text stays
                            // blank until the flow produces its first value.
                            var flowContent by remember { mutableStateOf("") }
                            // Collection is keyed on Unit, so it starts once when this row enters
                            // composition and is cancelled when the popup leaves it. Each emitted
                            // value replaces the text shown beside "数据更新".
                            LaunchedEffect(Unit) {
                                // collect suspends for as long as the effect is active. It ends
                                // only through cancellation when this row leaves composition.
                                recentSyncTimeFlow.collect { flowContent = it }
                            }
                            // The last-sync time is kept to one line with an ellipsis so a long
                            // value cannot wrap the row.
                            Text(
                                flowContent,
                                fontSize = 12.sp,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                            // Leaves a 10dp gap between the time text and the arrow.
                            Spacer(modifier = Modifier.width(10.dp))
                            // A 6 by 11dp chevron that also ends each of the other four list rows.
                            Image(
                                painter = BitmapPainter((openResource("personal/icon_arrow_right.png").use { loadImageBitmap(it) })),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(6.dp, 11.dp)
                            )
                        }
                    }
                    // A tap launches checkAppVersion() on the composition scope and leaves the
                    // panel open. The check is cancelled if invoke leaves composition before it
                    // finishes.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 8.dp)
                            .clickable(
                                interactionSource = source,
                                indication = null,
                                onClick = {
                                    scope.launch { checkAppVersion() }
                                }
                            ),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Groups the icon box with the label; the box lets the red dot overlay the
                        // icon.
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // The Box stacks the dot over the icon, and the dot's TopEnd alignment
                            // pins it to the icon's corner.
                            Box {
                                // The 24dp update icon sits underneath the optional dot.
                                Image(
                                    painter = BitmapPainter((openResource("personal/icon_personal_app_update.png").use { loadImageBitmap(it) })),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .size(24.dp)
                                )
                                // Nothing is drawn until UpdateManager.globalVersionBean is
                                // non-null, so the dot stays hidden before any version info has
                                // been loaded.
                                UpdateManager.globalVersionBean?.let { versionBean ->
                                    // 有新版本时显示红点
                                    if (Repository.getVersionCode().toInt() < versionBean.maxVer) {
                                        // The 10.dp square with a 7.dp corner radius renders as a
                                        // round dot anchored to the icon's top-end corner.
                                        Spacer(
                                            modifier = Modifier
                                                .height(10.dp)
                                                .width(10.dp)
                                                .background(darkRedColor, RoundedCornerShape(7.dp))
                                                .align(Alignment.TopEnd)
                                                .padding(horizontal = 3.dp, vertical = 1.dp)
                                        )
                                    }
                                }
                            }
                            // Uses the same 20dp icon-to-label gap as the other list rows.
                            Spacer(modifier = Modifier.width(20.dp))
                            Text("软件更新")
                        }
                        // Trailing group: version text and arrow.
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // The raw version code is shown with a "V" prefix, and the same value
                            // is used in the comparison above.
                            Text("V" + Repository.getVersionCode())
                            Spacer(modifier = Modifier.width(10.dp))
                            Image(
                                painter = BitmapPainter((openResource("personal/icon_arrow_right.png").use { loadImageBitmap(it) })),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(6.dp, 11.dp)
                            )
                        }
                    }
                    // Unlike the neighbouring list rows, this row has no clickable modifier and
                    // only displays information.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 8.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // The 24dp hardware-info icon matches the other list rows.
                            Image(
                                painter = BitmapPainter((openResource("personal/icon_personal_hd_info.png").use { loadImageBitmap(it) })),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(24.dp)
                            )
                            Spacer(modifier = Modifier.width(20.dp))
                            Text("收银机信息")
                        }
                        // Trailing group: IP text and arrow.
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // The address is appended after a literal "/", so the displayed text
                            // always contains that slash followed by Repository.localIpAddress.
                            Text("IP地址:/" + Repository.getLocalIpAddress())
                            // Leaves a 10dp gap between the IP text and the arrow.
                            Spacer(modifier = Modifier.width(10.dp))
                            Image(
                                painter = BitmapPainter((openResource("personal/icon_arrow_right.png").use { loadImageBitmap(it) })),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(6.dp, 11.dp)
                            )
                        }
                    }
                    // Tapping this row only raises showAppDownLoadDialog, and the popup remains
                    // open underneath it.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 8.dp)
                            .clickable(
                                interactionSource = source,
                                indication = null,
                                onClick = {
                                    showAppDownLoadDialog = true
                                }
                            ),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Start group: download icon and label.
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Image(
                                painter = BitmapPainter((openResource("personal/icon_personal_app_download.png").use { loadImageBitmap(it) })),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(24.dp)
                            )
                            Spacer(modifier = Modifier.width(20.dp))
                            Text("APP下载")
                        }
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // This trailing label is fixed text and does not depend on any app
                            // state.
                            Text("示例点餐")
                            Spacer(modifier = Modifier.width(10.dp))
                            Image(
                                painter = BitmapPainter((openResource("personal/icon_arrow_right.png").use { loadImageBitmap(it) })),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(6.dp, 11.dp)
                            )
                        }
                    }
                    // Tapping this row only raises showCustomerDialog.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 8.dp)
                            .clickable(
                                interactionSource = source,
                                indication = null,
                                onClick = {
                                    showCustomerDialog = true
                                }
                            ),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Start group: customer-service icon and label, with the same 24dp icon
                        // and 20dp gap as the rows above.
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Image(
                                painter = BitmapPainter((openResource("personal/icon_personal_online.webp").use { loadImageBitmap(it) })),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(24.dp)
                            )
                            Spacer(modifier = Modifier.width(20.dp))
                            Text("在线客服")
                        }
                        // Trailing group kept in the same shape as the other list rows: text, a
                        // 10dp gap, then the arrow.
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // An empty label keeps this row's layout the same as the rows above
                            // it, with the arrow still aligned at the end.
                            Text("")
                            Spacer(modifier = Modifier.width(10.dp))
                            Image(
                                painter = BitmapPainter((openResource("personal/icon_arrow_right.png").use { loadImageBitmap(it) })),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(6.dp, 11.dp)
                            )
                        }
                    }
                    // The full-width box gives the footer row a container to centre within.
                    Box(modifier = Modifier.fillMaxWidth()) {
                        // wrapContentWidth makes the row only as wide as its content, so
                        // align(Center) can centre it horizontally inside the box.
                        Row(
                            modifier = Modifier
                                .wrapContentWidth()
                                .align(Alignment.Center),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The logo is 49 by 14dp with 8dp of top padding. Because the row
                            // centres items vertically, this padding shifts the logo down relative
                            // to the text beside it.
                            Image(
                                painter = BitmapPainter((openResource("personal/bg_logo_gray.webp").use { loadImageBitmap(it) })),
                                contentDescription = null,
                                modifier = Modifier
                                    .padding(top = 8.dp)
                                    .size(49.dp, 14.dp)
                            )
                            // The leading spaces and bar separate this text from the logo. It uses
                            // secondTextColor at 13sp.
                            Text(
                                text = "  | 示例餐饮系统",
                                color = secondTextColor,
                                fontSize = 13.sp
                            )
                            // Leaves 28dp between the name text and the phone icon.
                            Spacer(modifier = Modifier.width(28.dp))
                            // An 11dp square phone icon placed just before the number.
                            Image(
                                painter = BitmapPainter((openResource("personal/bg_personal_phone.png").use { loadImageBitmap(it) })),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(11.dp, 11.dp)
                            )
                            // Leaves 8dp between the phone icon and the number.
                            Spacer(modifier = Modifier.width(8.dp))
                            // The number keeps the default font size, unlike the 13sp text to its
                            // left.
                            Text(
                                text = "400-000-0000",
                                color = secondTextColor
                            )
                        }
                    }
                    // Leaves a 30dp gap above the registration line.
                    Spacer(modifier = Modifier.height(30.dp))
                    // The full-width box lets the registration text be centred with align(Center).
                    Box(modifier = Modifier.fillMaxWidth()) {
                        Text(
                            text = "ICP备案号：粤ICP备00000000号-1A",
                            modifier = Modifier.align(Alignment.Center),
                            color = secondTextColor
                        )
                    }
                }
            }
        }
        // These dialogs are composed outside the backdrop Box, so they are not clipped to the
        // panel and are stacked above the popup.
        if (showLoginOutDialog) {
            // Dismissal through onDismissRequest only clears the flag and never starts a logout.
            AlertDialog(
                onDismissRequest = {
                    showLoginOutDialog = false
                },
                confirmButton = {
                    TextButton(onClick = {
                        showLoginOutDialog = false
                        scope.launch {
                            // The flag is already cleared when this coroutine starts, so the
                            // dialog is gone while the logout is running.
                            try {
                                // Runs inside the launched coroutine. Any Exception it throws is
                                // caught here instead of propagating out of the job.
                                logOutAndClearDialogs()
                            } catch (e: Exception) {
                                // A failure is reported only as a toast with the exception's
                                // message, and the dialog is not reopened.
                                ToastManager.showToast(e.message)
                            }
                        }
                    }) {
                        // Confirm label; its handler is the only path in invoke that calls
                        // logOutAndClearDialogs().
                        Text("确定")
                    }
                },
                dismissButton = {
                    TextButton(onClick = { showLoginOutDialog = false }) {
                        // Cancel only clears the flag, the same effect as dismissing the dialog.
                        Text("取消")
                    }
                },
                title = {
                    Text("提示")
                },
                text = {
                    Text("确定退出登录吗？")
                }
            )
        }
        // The auto-handover-and-logout dialog is drawn whenever its flag is set, independent of
        // the logout dialog above it.
        if (showAutoTurnAndLoginOutDialog) {
            // Nothing in invoke clears showAutoTurnAndLoginOutDialog, so this dialog stays
            // composed for as long as that flag remains true.
            showAutoTurnDialog()
        }
    }
}
