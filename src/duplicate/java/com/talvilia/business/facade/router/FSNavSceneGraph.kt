/*
 * Builds the app's single navigation graph on PreCompose's NavHost, binding route patterns to
 * composable screens. The navigator from FSNavigatorManager drives the host and is handed to the
 * screens that need it. NavPage objects supply their own route, deep links and content, and the
 * other routes are registered inline. The host opens at "appMain". Scenes use the host's
 * animation-free transition unless they pass their own.
 */
package com.talvilia.business.facade.router

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.talvilia.business.NavPage
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.deposit.index.DepositIndexPage
import com.talvilia.business.deposit.picker.DepositPickerPage
import com.talvilia.business.facade.example.JavaFXWebViewExamplePage
import com.talvilia.views.FSWindowManager
import moe.tlaster.precompose.navigation.NavHost
import moe.tlaster.precompose.navigation.transition.NavTransition

@Composable
fun FSNavGraph() {
    // The same navigator goes to NavHost and to the page content, so navigation calls made inside
    // pages act on this graph.
    val navigator = FSNavigatorManager.navigator
    // Adding a NavPage to this list registers its scene without writing a scene call by hand.
    val pages = listOf<NavPage>(
        DepositIndexPage,
        DepositPickerPage
    )
    // remember keeps one NavTransition across recompositions. All four phases are None, so screens
    // switch without animation.
    val navTransition = remember {
        NavTransition(
            createTransition = EnterTransition.None,
            destroyTransition = ExitTransition.None,
            pauseTransition = ExitTransition.None,
            resumeTransition = EnterTransition.None,
        )
    }
    //路由声明
    NavHost(
        navigator = navigator,
        initialRoute = "appMain",
        navTransition = navTransition,
    ){
        pages.forEach { page ->
            scene(
                route = page.route,
                deepLinks = page.deepLinks,
            ) {
                // it is the back stack entry for the matched route, so a page can read its own
                // route arguments from it.
                page.content(navigator, it)
            }
        }
        // initialRoute above must name a registered route, and this is it.
        scene(route = "appMain") { appMain("") }
        // The trailing ? marks loggedPhone as an optional path argument. "loginMain" and
        // "loginMain/123" both match, but the screen always receives "" rather than the parsed
        // value.
        scene(route = "loginMain/{loggedPhone}?") { loginMain("") }
        scene(route = "homeMain") { homeMain() }
        scene(route = "activate/index") { activateIndex() }
        scene(route = "activate/shop") { activateShop() }
        scene(route = "storeUnbind") { storeUnbind() }
        scene(route = "order/index") { orderIndex() }
        scene(route = "order/refund") { orderRefund() }
        scene(route = "order/call_num") { orderCallNum("callNum") }
        scene(route = "order/on_credit") { orderOnCredit() }
        scene(route = "order_takeout/main") { orderTKHome() }
        // isFullOrder is the only argument not marked optional, so "orderMealMain/true" matches.
        // No argument is read here, and orderMealMain always gets "mela".
        scene(route = "orderMealMain/{isFullOrder}/{shopCarId}?/{tableState}?/{reversePayFlag}?") {orderMealMain("mela") }
        // Whatever the path carries, tablesMain receives empty strings for both arguments.
        scene(route = "tablesMain/{outerShopCarId}?/{outerOperationType}?") {
            tablesMain(
            outerShopCarId = "",
            outerOperationType = "",
        )
        }
        scene(route = "reportFormsMain") {reportFormsMain() }
        // rechargeKey has no ?, unlike the two arguments before it.
        scene(route = "memberMain/{isAddMember}?/{isRecharge}?/{rechargeKey}") {memberMain() }
        scene(route = "soldOutMain") {soldOutMain() }
        scene(route = "handover/index") {handoverIndex() }
        scene(route = "handover/logs") {handoverLogs() }
        scene(route = "handover/detail") {handoverDetail() }
        scene(route = "callNumberMain") {callNoMain() }
        scene(route = "depositMoneyMain") {depositMoneyMain() }
        scene(route = "reservationMain") {reservationMain() }
        scene(route = "onCreditMain") {onCreditMain() }
        scene(route = "printMain") {printMain() }
        scene(route = "printStallCashAdd") {printStallCashAdd() }
        scene(route = "printStallCookAdd") {printStallCookAdd() }
        scene(route = "printStallLabelAdd") {printStallLabelAdd() }
        scene(route = "settingMain") {settingMain() }
        scene(route = "remoteAssistanceMain") {remoteAssistanceMain() }
        scene(route = "merchantServerMain") {merchantServerMain() }
        scene(route = "marketingCenterMain") {marketingCenterMain() }
        // Routes with a leading slash are separate strings, so callers must navigate with the
        // slash included.
        scene(route = "/webViewSample") {
            JavaFXWebViewExamplePage(FSWindowManager.window, navigator)
        }
        // Passing NavTransition() replaces the host's None transitions with that constructor's
        // defaults for this scene only.
        scene(route = "/dbSample", navTransition = NavTransition()) {
            FSDBExamplePage(navigator)
        }
        scene(route = "/widgetTest", navTransition = NavTransition()) {
            FSWidgetExamplePage(navigator)
        }
        scene(route = "/audioSample", navTransition = NavTransition()) {
            FSAudioExamplePage(navigator)
        }
        scene(route = "/calendarSample", navTransition = NavTransition()) {
            FSCalendarExamplePage(navigator)
        }
        scene(route = "/resUsageSample", navTransition = NavTransition()) {
            FSResourceUsageExamplePage()
        }
        scene(route = "/home", navTransition = NavTransition()) {
            FSHomePage(navigator)
        }
        scene(route = "/logTest", navTransition = NavTransition()) {
            FSLogExamplePage()
        }
        scene(route = "/commonWeb", navTransition = NavTransition()) {
            FSCommonWebPage()
        }
    }
}
