/*
 * Shows a two-tab screen of H5 web pages for dinner reservations: a management page and a detail
 * page, both under one TopBar. Each tab has its own URL, built from the host base, the login token
 * and the shop id, plus its own web navigator and its own ComposePanel. Only the selected tab's
 * CommonWebPage is composed. A title listener copies the web page title into local state, and when
 * that title is the add-order title the tab row is replaced by the title text. Back is sent to the
 * current tab's navigator, and a JS bridge listener turns "goFullMeal" calls into app navigation.
 */
package com.talvilia.business.webpages.report

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposePanel
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.config.HostConfig
import com.talvilia.business.base.config.getMainThemeColor
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.view.CommonWebPage
import com.talvilia.business.base.view.DialogShowInSwingLayerType
import com.talvilia.business.base.view.TopBar
import com.talvilia.business.base.view.openHelpCenterPopup
import com.talvilia.business.base.view.openMessageCenterPopup
import com.talvilia.business.base.view.openPersonalCenterPopup
import com.talvilia.logging.getFsLogger
import com.talvilia.webview.javafx.WebViewJsBridgeListener
import com.talvilia.webview.javafx.WebViewTitleChangeListener
import com.talvilia.webview.javafx.YueHuiParams
import com.talvilia.webview.javafx.rememberWebViewNavigator

/**
 * The function takes no parameters. All its state is held locally in remember or rememberSaveable,
 * so callers cannot set the starting tab or the URLs.
 */
@Composable
fun DinnerReservationWebPage() {
    //双tab切换
    var selectedTabIndex by rememberSaveable { mutableStateOf(0) }
    //swing弹窗
    var reservationPanel by rememberSaveable { mutableStateOf(ComposePanel()) }
    // Each tab gets its own ComposePanel, created once and passed as composePanel to its
    // CommonWebPage, so the two pages never receive the same panel instance.
    var reservationDetailPanel by rememberSaveable { mutableStateOf(ComposePanel()) }

    //预订管理
    val reservationUrl by remember {
        // Built once inside remember, so the token and shopId read from UserManager at first
        // composition stay fixed for the life of this screen, even if the login info changes
        // later.
        mutableStateOf(HostConfig.URL_H5_BASE + "zzg-yard-restaurant-syj/#/dinner-reservation?token=" + UserManager.loginInfo?.token + "&shopId=" + UserManager.loginInfo?.shopId)
    }

    //预订明细
    val reservationDetailUrl by remember {
        // Same host base and query parameters as the management URL; only the hash route differs,
        // ending in /detail.
        mutableStateOf(HostConfig.URL_H5_BASE + "zzg-yard-restaurant-syj/#/dinner-reservation/detail?token=" + UserManager.loginInfo?.token + "&shopId=" + UserManager.loginInfo?.shopId)
    }

    //预订管理
    val reservationNavigator = rememberWebViewNavigator()
    //预订明细
    val reservationDetailNavigator = rememberWebViewNavigator()

    //用于获取网页中页面title
    var currentWebTitle by rememberSaveable { mutableStateOf("") }

    // Keyed on currentWebTitle, so the flag is recomputed whenever the title changes. It is true
    // only for an exact match with the add-order title; for example, a page title of "预订管理" gives
    // false and the tabs stay visible.
    val showChildTitle by rememberSaveable(currentWebTitle) {
        derivedStateOf {
            currentWebTitle == "添加预订订单"
        }
    }

    // Order matters: index 0 is the management page and index 1 is the detail page, which matches
    // the selectedTabIndex checks in onBack and in the page switch below.
    val tabTitles by remember {
        // 定义标签标题
        mutableStateOf<List<String>>(
            listOf(
                "预订管理",
                "预订明细"
            )
        )
    }

    Column(modifier = Modifier.fillMaxSize()) {
        TopBar(
            showSearch = false,
            title = {
                if (showChildTitle) {
                    // While the add-order page is open, its title replaces the whole tab row, so
                    // the user cannot switch tabs from the top bar.
                    Row(
                        modifier = Modifier
                            .fillMaxHeight()
                            .padding(horizontal = 10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = currentWebTitle,
                            color = Color.White,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Medium
                        )
                    }
                } else {
                    Row(
                        modifier = Modifier.fillMaxHeight(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // A fixed 240 dp width with two tabs gives each tab 120 dp. The indicator
                        // is inset 38 dp on each side, leaving a 44 dp bar, and
                        // fillMaxHeight(0.02f) keeps it a thin line at the bottom.
                        TabRow(
                            modifier = Modifier.width(240.dp),
                            selectedTabIndex = selectedTabIndex,
                            backgroundColor = getMainThemeColor(),
                            contentColor = Color.White,
                            indicator = { tabPositions ->
                                //自定义标签指示器，设置指示器低于标签设置行
                                Box(
                                    Modifier
                                        .tabIndicatorOffset(tabPositions[selectedTabIndex])
                                        .wrapContentHeight(Alignment.Bottom)
                                        .padding(horizontal = 38.dp)
                                        .fillMaxHeight(0.02f)
                                        .background(Color.White)
                                        .clip(RoundedCornerShape(50))
                                )
                            },
                            divider = {},
                            tabs = {
                                // 遍历定义每个标签
                                tabTitles.forEachIndexed { index, title ->
                                    Tab(
                                        text = {
                                            Text(
                                                text = title,
                                                style = TextStyle(fontWeight = FontWeight.Medium),
                                                fontSize = 18.sp,
                                                color = if (selectedTabIndex == index) {
                                                    // The selected label is white on the theme
                                                    // background; unselected labels use light grey
                                                    // so they stay readable against the
                                                    // background.
                                                    Color.White
                                                } else {
                                                    Color.LightGray
                                                }
                                            )
                                        },
                                        selected = selectedTabIndex == index,
                                        // 设置标签点击监听器，点击时更新选中标签索引
                                        onClick = { selectedTabIndex = index },
                                        selectedContentColor = Color.Red,
                                    )
                                }
                            }
                        )
                    }
                }
            },
            showBack = true,
            showMessage = true,
            showUser = true,
            onBack = {
                if (selectedTabIndex == 0) {
                    // Back goes to the web navigator of the visible tab, so it steps through that
                    // page's own history; the other tab's navigator is left untouched.
                    reservationNavigator.goBack()
                } else {
                    reservationDetailNavigator.goBack()
                }
            },
        )

        // Created once with remember, so the same listener object is passed on every
        // recomposition. Writing currentWebTitle here is what drives showChildTitle and the top
        // bar switch.
        val titleChangeListener by remember {
            mutableStateOf(object : WebViewTitleChangeListener {
                override fun onTitleChange(title: String) {
                    currentWebTitle = title
                }
            })
        }

        val jsBridgeListener by remember {
            mutableStateOf(object : WebViewJsBridgeListener {
                // Bridge types other than the two handled below fall through the when and are
                // ignored.
                override fun onJsCallClient(yueHuiParams: YueHuiParams) {
                    when (yueHuiParams.type) {
                        //添加预订
                        "addBookOrder" -> {
                            // This branch only logs the flag. The title swap in the top bar comes
                            // from the title listener, not from this call.
                            getFsLogger().debug("yueHuiParams.param?.showAddTitle = ${yueHuiParams.param?.showAddTitle}")
                        }
                        //去点餐
                        "goFullMeal" -> {
                            // bookShopCarId comes from the page's payload and is inserted into the
                            // route as it is, with no check for null.
                            val shoppingCarId = yueHuiParams.param?.bookShopCarId
                            // The route template is followed by fixed query values: isFullOrder=1,
                            // the cart id from the bridge, tableState=1 and reversePayState=false.
                            val routeUrlWithParams =
                                "orderMealMain/{isFullOrder}/{shopCarId}?/{tableState}?/{reversePayFlag}?" + "&isFullOrder=1&shopCarId=${shoppingCarId}&tableState=1&reversePayState=false"
                            // Navigation uses the app-wide navigator rather than the web
                            // navigator, so it leaves this screen instead of changing the embedded
                            // page.
                            FSNavigatorManager.navigator.navigate(routeUrlWithParams)
                        }
                    }
                }
            })
        }

        // Only one CommonWebPage is in composition at a time. The navigators and panels are
        // remembered above, so they outlive a tab switch even though the page composable does not.
        if (selectedTabIndex == 0) {
            CommonWebPage(
                reservationNavigator, reservationUrl,
                jsBridgeListener = jsBridgeListener,
                titleChangeListener = titleChangeListener,
                composePanel = reservationPanel
            )
        } else {
            // The detail page gets no titleChangeListener, so its titles never update
            // currentWebTitle, and the top bar keeps whatever state the management page last set.
            CommonWebPage(
                reservationDetailNavigator,
                reservationDetailUrl,
                jsBridgeListener = jsBridgeListener,
                composePanel = reservationDetailPanel
            )
        }

    }
}
