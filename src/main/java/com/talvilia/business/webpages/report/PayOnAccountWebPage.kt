/*
 * Shows personal and business on-account (credit) records as two tabs, each hosting a web page
 * built from the H5 base URL plus the login token and shop id. The selected tab index decides
 * which web page, navigator and panel are composed, and which navigator gets back presses and
 * bridge replies. One bridge listener serves both pages: a scan-to-pay request opens a payment
 * popup whose close and result callbacks are sent to the current tab's page, and an order-detail
 * request navigates to the credit order route. A title listener stores the page title, and while
 * it matches one of four sub-page titles the top bar shows that title instead of the tabs.
 */
package com.talvilia.business.webpages.report

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.config.HostConfig
import com.talvilia.business.base.config.getMainThemeColor
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.navigator.RouterUrls
import com.talvilia.business.base.view.CommonWebPage
import com.talvilia.business.base.view.DialogShowInSwingLayerType
import com.talvilia.business.base.view.TopBar
import com.talvilia.business.base.view.openHelpCenterPopup
import com.talvilia.business.base.view.openMessageCenterPopup
import com.talvilia.business.base.view.openPersonalCenterPopup
import com.talvilia.business.base.view.openScanPayPopup
import com.talvilia.webview.javafx.WebViewJsBridgeListener
import com.talvilia.webview.javafx.WebViewTitleChangeListener
import com.talvilia.webview.javafx.YueHuiParams
import com.talvilia.webview.javafx.rememberWebViewNavigator

/**
 * Takes no parameters; its data comes from UserManager login info and HostConfig, and all its
 * state lives in the remembered values below.
 */
@Composable
fun PayOnAccountWebPage() {

    //个人挂账/企业挂账tabview的切换
    var selectedTabIndex by rememberSaveable { mutableStateOf(0) }

    //个人挂账
    val personalAccountUrl by remember {
        // remember with no keys builds the URL once for the life of this composition; if loginInfo
        // is null, the Kotlin string template puts the text "null" in place of token and shopId.
        mutableStateOf(
            HostConfig.URL_H5_BASE +
                    "zzg-yard-restaurant-syj/#/account-personal?token=${UserManager.loginInfo?.token}&shopId=${UserManager.loginInfo?.shopId}"
        )
    }
    //企业挂账
    val businessAccountUrl by remember {
        mutableStateOf(
            HostConfig.URL_H5_BASE +
                    "zzg-yard-restaurant-syj/#/business-account?token=${UserManager.loginInfo?.token}&shopId=${UserManager.loginInfo?.shopId}"
        )
    }

    // List order sets the tab index: entry 0 is the personal tab and entry 1 the business tab, the
    // same mapping selectedTabIndex uses.
    val tabTitles by remember { mutableStateOf(listOf("个人挂账", "企业挂账")) }

    // 为每个Tab创建独立的ComposePanel
    val jfxPanelPersonal by rememberSaveable {
        mutableStateOf(
            ComposePanel()
        )
    }
    val jfxPanelBusiness by rememberSaveable {
        mutableStateOf(
            ComposePanel()
        )
    }

    // Each tab has its own navigator, so goBack and callH5 act only on that tab's page.
    val webNavigatorPersonal = rememberWebViewNavigator()
    val webNavigatorBusiness = rememberWebViewNavigator()

    // Set by the title listener; it starts empty, which matches none of the four titles, so the
    // tab row shows first.
    var currentWebTitle by rememberSaveable { mutableStateOf("") }

    //WebView页面标题为以下之一时，顶部栏只显示标题，不显示Tab
    val showBusinessManageTitle by remember(currentWebTitle) {
        // Keyed on currentWebTitle, so the flag is rebuilt on every title change; a title equal to
        // any one of the four literals gives true and replaces the tabs with the plain title.
        derivedStateOf { currentWebTitle == "企业挂账人管理" || currentWebTitle == "挂账还款" || currentWebTitle == "个人挂账明细" || currentWebTitle == "企业挂账明细"}
    }

    // Holds the latest scan request so its amount can seed the popup; it goes back to null if
    // either navigator instance changes.
    var jsParams: YueHuiParams? by remember(webNavigatorPersonal, webNavigatorBusiness) { mutableStateOf(null) }

    val javaToJsBridge by remember {
        mutableStateOf(
            object : WebViewJsBridgeListener {
                // Both pages share this one listener, which is remembered once; it reads
                // selectedTabIndex through its state delegate when a callback runs, so replies go
                // to the tab visible at that moment. Types other than the two handled here are
                // ignored.
                override fun onJsCallClient(yueHuiParams: YueHuiParams) {
                    when (yueHuiParams?.type) {
                        "scanCodeForPay" -> {    //扫码支付
                            jsParams = yueHuiParams
                            // The first argument is the close callback and the second is the
                            // starting amount, which is 0 when the request has no param or amount;
                            // the trailing lambda receives the scan result.
                            openScanPayPopup(
                                {
                                    // 弹窗关闭时通知H5
                                    val paramBean = YueHuiParams.ParamBean()
                                    val closeParams = YueHuiParams("scanCodeForPay", paramBean, 0)
                                    // On close the page gets a bean with close = true and code 0,
                                    // sent to the navigator of the current tab.
                                    paramBean.close = true
                                    closeParams.param = paramBean
                                    if (selectedTabIndex == 0) {
                                        webNavigatorPersonal.callH5("scanCodeForPay", paramBean, 0)
                                    } else {
                                        webNavigatorBusiness.callH5("scanCodeForPay", paramBean, 0)
                                    }
                                },
                                jsParams?.param?.amount ?: 0
                            ) { amount, authCode, _ ->
                                // 将扫码结果回传给H5
                                val paramBean = YueHuiParams.ParamBean()
                                val resultParams = YueHuiParams("scanCodeForPay", paramBean, 0)
                                // Only a non-empty auth code fills the bean with the code, the
                                // amount converted to Int and close = false; with an empty code
                                // the page gets an empty ParamBean and the constructor's code of
                                // 0.
                                if (authCode.isNotEmpty()) {
                                    resultParams.code = 0
                                    paramBean.authCode = authCode
                                    paramBean.amount = amount.toInt()
                                    paramBean.close = false
                                    resultParams.param = paramBean
                                }
                                if (selectedTabIndex == 0) {
                                    webNavigatorPersonal.callH5("scanCodeForPay", paramBean, resultParams.code)
                                } else {
                                    webNavigatorBusiness.callH5("scanCodeForPay", paramBean, resultParams.code)
                                }
                            }
                        }

                        "toOrderDetailByType" -> { // 跳转到挂账订单详情页
                            // With no orderId in the request, nothing is navigated.
                            val orderId = yueHuiParams?.param?.orderId
                            if (orderId != null) {
                                val route = RouterUrls.Order.OnCredit.createUrl(orderId)
                                FSNavigatorManager.navigator.navigate(route)
                            }
                        }
                    }
                }
            }
        )
    }

    val onWebViewTitleChangeListener by remember {
        mutableStateOf(
            object : WebViewTitleChangeListener {
                override fun onTitleChange(title: String) {
                    currentWebTitle = title
                }
            }
        )
    }

    // 创建返回处理函数
    val handleBack = remember(selectedTabIndex, webNavigatorPersonal, webNavigatorBusiness) {
        {
            // handleBack is remembered again whenever the tab changes, so the top bar's back
            // button always calls goBack on the visible tab's navigator.
            when (selectedTabIndex) {
                0 -> {
                    // 个人挂账 Tab
                    webNavigatorPersonal.goBack()
                }
                else -> {
                    // 企业挂账 Tab
                    webNavigatorBusiness.goBack()
                }
            }
        }
    }

    Column(modifier = Modifier.fillMaxSize()) {
        TopBar(
            isMain = false,
            title = {
                if (showBusinessManageTitle){
                    // 只显示标题
                    Row(
                        modifier = Modifier
                            .fillMaxHeight()
                            .padding(horizontal = 10.dp, vertical = 0.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Text(
                            text = currentWebTitle,
                            color = Color.White,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Medium
                        )
                    }
                } else {
                    // Tab布局
                    Row(
                        modifier = Modifier
                            .fillMaxHeight(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // The indicator indexes tabPositions by selectedTabIndex, so the index
                        // must stay within tabTitles' range; tab clicks only ever set 0 or 1.
                        TabRow(
                            selectedTabIndex = selectedTabIndex,
                            modifier = Modifier.width(240.dp),
                            backgroundColor = getMainThemeColor(),
                            contentColor = Color.White,
                            indicator = { tabPositions ->
                                TabRowDefaults.Indicator(
                                    modifier = Modifier.tabIndicatorOffset(tabPositions[selectedTabIndex]),
                                    color = Color.White
                                )
                            },
                            divider = {},
                            tabs = {
                                tabTitles.forEachIndexed { index, title ->
                                    Tab(
                                        selected = selectedTabIndex == index,
                                        onClick = { selectedTabIndex = index },
                                        text = { Text(text = title) }
                                    )
                                }
                            },
                        )
                    }
                }
            },
            showMessage = true,
            showUser = true,
            // 使用 topBar 的返回按钮
            showBack = true,
            onBack = handleBack
        )

        //WebView
        when (selectedTabIndex) {
            // Only the selected tab's CommonWebPage is composed; both pages share the bridge and
            // title listeners, so the top bar title follows whichever page last reported one.
            0 -> {
                // 个人挂账 Tab
                CommonWebPage(
                    webViewNavigator = webNavigatorPersonal,
                    loadUrl = personalAccountUrl,
                    jsBridgeListener = javaToJsBridge,
                    titleChangeListener = onWebViewTitleChangeListener,
                    composePanel = jfxPanelPersonal)
            }
            else -> {
                // 企业挂账 Tab
                CommonWebPage(
                    webViewNavigator = webNavigatorBusiness,
                    loadUrl = businessAccountUrl,
                    jsBridgeListener = javaToJsBridge,
                    titleChangeListener = onWebViewTitleChangeListener,
                    composePanel = jfxPanelBusiness)
            }
        }
    }
}
