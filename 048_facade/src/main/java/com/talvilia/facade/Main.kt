package com.talvilia.facade

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import com.talvilia.business.activate.index.ActivateIndexPage
import com.talvilia.business.activate.shop.ActivateCodeShopPage
import com.talvilia.business.base.DesktopEnvironment
import com.talvilia.business.base.HandoverManager
import com.talvilia.business.base.print.PrintTaskManager
import com.talvilia.business.base.state.GlobalStateManager
import com.talvilia.business.deposit.index.DepositIndexPage
import com.talvilia.business.deposit.picker.DepositPickerPage
import com.talvilia.business.facade.router.TodoPage
import com.talvilia.business.handover.detail.HandoverDetailPage
import com.talvilia.business.handover.log.HandoverLogsPage
import com.talvilia.business.handover.main.HandoverPage
import com.talvilia.business.home.HomeMain
import com.talvilia.business.unbind.UnbindPage
import com.talvilia.datastore.DataStoreUtils
import com.talvilia.business.base.config.HostConfig
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.theme.FSGlobalTheme
import com.talvilia.business.login.LoginMain
import com.talvilia.business.member.MemberPage
import com.talvilia.business.print.manage.page.PrintCenterMain
import com.talvilia.business.print.manage.page.StallCashAddPage
import com.talvilia.business.print.manage.page.StallCookAddPage
import com.talvilia.business.print.manage.page.StallLabelAddPage
import com.talvilia.business.table.TableMain
import com.talvilia.business.takeout.TakeoutPage
import com.talvilia.business.market.center.page.MarketCenterMain
import com.talvilia.business.order.callnum.OrderCallNumberPage
import com.talvilia.business.order.index.OrderPage
import com.talvilia.business.order.oncredit.OrderOnCreditPage
import com.talvilia.business.order.refund.OrderRefundPage
import com.talvilia.business.orderassistant.page.OrderAssistantMain
import com.talvilia.business.ordermeal.OrderMealMain
import com.talvilia.business.sellout.SelloutPage
import com.talvilia.business.setting.SettingMain
import com.talvilia.business.setting.cashier.CallNumberPage
import com.talvilia.business.setting.cashier.MainSubCashierPage
import com.talvilia.business.setting.cashier.SubWindowSettingPage
import com.talvilia.business.setting.cashier.VoiceBroadcastPage
import com.talvilia.business.setting.cashier.VoiceCheckPage
import com.talvilia.business.setting.device.CashBoxPage
import com.talvilia.business.setting.device.ClientDisplayPage
import com.talvilia.business.setting.device.ElectricScalePage
import com.talvilia.business.setting.device.ScaleBarCodePage
import com.talvilia.business.setting.more.CtrlMenuBtnPage
import com.talvilia.business.setting.more.QuickPayPage
import com.talvilia.business.setting.more.queuemanage.QueueManagePage
import com.talvilia.business.setting.more.queuemanage.TakeNumSelfServicePage
import com.talvilia.business.setting.shop.CashierRemarkPage
import com.talvilia.business.setting.shop.CashierSettingPage
import com.talvilia.business.setting.shop.DailyTimeSettingListPage
import com.talvilia.business.setting.shop.ShopInfoPage
import com.talvilia.business.subwin.showSubWindows
import com.talvilia.business.webpages.QueueNumberCallingWebPage
import com.talvilia.business.webpages.report.CallNumberWebPage
import com.talvilia.business.webpages.report.DepositWebPage
import com.talvilia.business.webpages.report.DinnerReservationWebPage
import com.talvilia.business.webpages.report.PayOnAccountWebPage
import com.talvilia.business.webpages.report.ReportFormsWebPage
import com.talvilia.logging.fsLogger
import com.talvilia.views.FSWindowManager
import moe.tlaster.precompose.PreComposeApp
import moe.tlaster.precompose.navigation.NavHost
import moe.tlaster.precompose.navigation.query
import moe.tlaster.precompose.navigation.RouteBuilder
import moe.tlaster.precompose.navigation.rememberNavigator
import moe.tlaster.precompose.navigation.transition.NavTransition

/**
 * The program's start: the environment's hosts and the network client, then the main window with the
 * toast and loading hosts, the navigator, and the routes of the parts that are in the build.
 */
fun main() {
    fsLogger.debug("start ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})")
    HostConfig.currentEnvironment = DesktopEnvironment.env
    HostConfig.updateHostUrlDomain(HostConfig.currentEnvironment)
    ApiManger.INSTANCE.init()
    HandoverManager.init()
    PrintTaskManager.instance.startLoopQuery()
    showSubWindows()
    application {
        Window(
            onCloseRequest = ::exitApplication,
            title = "收银台${DesktopEnvironment.envText}",
            state = rememberWindowState(width = 1280.dp, height = 800.dp),
        ) {
            FSWindowManager.Scene(window) {
                PreComposeApp {
                    FSNavigatorManager.navigator = rememberNavigator()
                    FSGlobalTheme {
                        NavHost(
                            navigator = FSNavigatorManager.navigator,
                            initialRoute = START_ROUTE,
                            navTransition = remember {
                                NavTransition(
                                    createTransition = EnterTransition.None,
                                    destroyTransition = ExitTransition.None,
                                    resumeTransition = EnterTransition.None,
                                    pauseTransition = ExitTransition.None,
                                )
                            },
                        ) { startRoutes() }
                    }
                }
            }
        }
    }
}

/** Where the program opens: the route the splash page leads to. */
const val START_ROUTE = "loginMain"

/** The routes of the parts in the build, under the route strings of the router (part 003). */
fun RouteBuilder.startRoutes() {
    scene(route = "loginMain/{loggedPhone}?", content = { entry ->
        LoginMain(loggedPhone = entry.query("loggedPhone", "") ?: "")
    })
    scene(route = "activate/index", content = { ActivateIndexPage() })
    scene(route = "activate/shop", content = { ActivateCodeShopPage() })
    scene(route = "storeUnbind", content = { UnbindPage() })
    scene(route = "homeMain", content = {
        val portName = try { DataStoreUtils.readStringDataForceInDb("KEY_CLIENT_DISPLAY_PORT", "") } catch (e: Exception) { "" }
        GlobalStateManager.state.setClientDisplayPort(portName)
        HomeMain()
    })
    scene(route = "merchantServerMain", content = { TodoPage(msg = "商户后台") })
    scene(route = "remoteAssistanceMain", content = { TodoPage(msg = "远程协助") })
    listOf(DepositIndexPage, DepositPickerPage, OrderPage).forEach { page ->
        scene(route = page.route, deepLinks = page.deepLinks, content = { page.navContent(FSNavigatorManager.navigator, it) })
    }
    scene(route = "order/refund", content = { entry -> OrderRefundPage(entry.query<String>("orderId")!!) })
    scene(route = "order/call_num", content = { entry ->
        OrderCallNumberPage(entry.query<String>("search_no")!!, entry.query<Int>("query_state_type")!!)
    })
    scene(route = "order/on_credit", content = { entry -> OrderOnCreditPage(entry.query<String>("order_id")!!) })
    scene(route = "handover/index", content = { HandoverPage() })
    scene(route = "handover/logs", content = { HandoverLogsPage() })
    scene(route = "handover/detail", content = { entry ->
        HandoverDetailPage(
            turnId = entry.queryString?.map?.get("turn_id")?.firstOrNull()?.toIntOrNull()!!,
            userAccount = entry.queryString?.map?.get("user_account")?.firstOrNull() ?: "",
            isOverDay = entry.queryString?.map?.get("is_over_day")?.firstOrNull()?.toBooleanStrictOrNull() ?: false,
        )
    })
    scene(route = "memberMain/{isAddMember}?/{isRecharge}?/{rechargeKey}", content = { entry ->
        MemberPage(
            entry.query<Boolean>("isAddMember", false) ?: false,
            entry.query<Boolean>("isRecharge", false) ?: false,
            entry.query<String>("rechargeKey", "") ?: "",
        )
    })
    scene(route = "order_takeout/main", content = { entry ->
        TakeoutPage(
            initPlatformSearchKey = entry.query<String>("platform_search_key") ?: "",
            enterByPersonalCenter = entry.query<Boolean>("enter_by_personal_center_key") ?: false,
        )
    })
    scene(route = "printMain", content = { entry -> PrintCenterMain(indexPage = entry.query<Int>("indexPage")) })
    scene(route = "printStallCashAdd", content = { entry -> StallCashAddPage(stallId = entry.query<String>("stallId")) })
    scene(route = "printStallCookAdd", content = { entry -> StallCookAddPage(stallId = entry.query<String>("stallId")) })
    scene(route = "printStallLabelAdd", content = { entry -> StallLabelAddPage(stallId = entry.query<String>("stallId")) })
    scene(route = "orderMealMain/{isFullOrder}/{shopCarId}?/{tableState}?/{reversePayFlag}?", content = { entry ->
        OrderMealMain(
            isFullOrder = entry.query<Int>("isFullOrder", 0) == 1,
            shopCarId = entry.query<String>("shopCarId", ""),
            tableState = entry.query<Int?>("tableState", 0),
            reversePayState = entry.query<Boolean>("reversePayState", false) ?: false,
            offlineFlag = entry.query<Int?>("offlineFlag", 0) == 1,
        )
    })
    scene(route = "tablesMain/{outerShopCarId}?/{outerOperationType}?", content = { entry ->
        TableMain(entry.query<String>("outerShopCarId"), entry.query<Int>("outerOperationType"))
    })
    scene(route = "soldOutMain", content = { SelloutPage() })
    scene(route = "settingMain", content = { entry -> SettingMain(entry.query<String>("sub_router")) })
    mapOf<String, @Composable () -> Unit>(
        "SHOP_INFO_SETTING" to { ShopInfoPage() }, "DAILY_TIME_SETTING_LIST" to { DailyTimeSettingListPage() },
        "CASHIER_COMMON_SETTING" to { CashierSettingPage() }, "CASHIER_COMMON_REMARK" to { CashierRemarkPage() },
        "CASHIER_VOICE_BROADCAST_SETTING" to { VoiceBroadcastPage() }, "CASHIER_MAIN_SUB_SETTING" to { MainSubCashierPage() },
        "CASHIER_CALL_NUM_SETTING" to { CallNumberPage() }, "CASHIER_VOICE_BROADCAST_CHECK" to { VoiceCheckPage() },
        "ELECTRIC_SCALE_SETTING" to { ElectricScalePage() }, "SCALE_BAR_CODE_SETTING" to { ScaleBarCodePage() },
        "CASH_BOX_SETTING" to { CashBoxPage() }, "CLIENT_DISPLAY_SETTING" to { ClientDisplayPage() },
        "CASHIER_QUICK_PAY_SETTING" to { QuickPayPage() }, "CASHIER_CTRL_MENU_BTN_SETTING" to { CtrlMenuBtnPage() },
        "CASHIER_QUEUE_MANAGE_SETTING" to { QueueManagePage() }, "self_service_take_num_system" to { TakeNumSelfServicePage() },
        "CASHIER_SUB_WINDOW" to { SubWindowSettingPage() },
        "reportFormsMain" to { ReportFormsWebPage() }, "callNumberMain" to { CallNumberWebPage() },
        "queueCallNumberMain" to { QueueNumberCallingWebPage() }, "depositMoneyMain" to { DepositWebPage() },
        "reservationMain" to { DinnerReservationWebPage() }, "onCreditMain" to { PayOnAccountWebPage() },
        "marketingCenterMain" to { MarketCenterMain() }, "orderAssistantMain" to { OrderAssistantMain() },
    ).forEach { (route, page) -> scene(route = route, content = { page() }) }
}
