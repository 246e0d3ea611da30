/*
 * Declares the app's top-level navigation graph and the CompositionLocal that shares its
 * navigator. FSNavGraph reads the navigator from FSNavigatorManager, provides it through
 * LocalTopNavigator, and hosts a PreCompose NavHost that starts at "appMain" with page animations
 * turned off. The route table fsNavRoutes registers each scene. It starts with the NavPage
 * objects, whose routes and deep links come from the pages, then adds fixed string routes for the
 * business screens, the sample and test pages, and the settings sub-pages. Some scenes build a
 * view model from the shared navigator and the back-stack entry's query.
 */
package com.talvilia.business.facade.router

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier

import com.talvilia.business.NavPage
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.deposit.index.DepositIndexPage
import com.talvilia.business.deposit.picker.DepositPickerPage
import com.talvilia.business.handover.detail.HandoverDetailPage
import com.talvilia.business.handover.log.HandoverLogsPage
import com.talvilia.business.handover.main.HandoverPage
import com.talvilia.business.order.index.OrderPage

import moe.tlaster.precompose.navigation.NavHost
import moe.tlaster.precompose.navigation.RouteBuilder
import moe.tlaster.precompose.navigation.Navigator
import moe.tlaster.precompose.navigation.transition.NavTransition

/**
 * Its default factory throws, so reading LocalTopNavigator.current anywhere outside FSNavGraph's
 * CompositionLocalProvider fails with IllegalStateException("not init").
 */
val LocalTopNavigator: ProvidableCompositionLocal<Navigator> =
    compositionLocalOf<Navigator> { throw IllegalStateException("not init") }

/**
 * Renders the whole navigation host, so it is meant to be called once, near the root of the UI.
 */
@Composable
fun FSNavGraph() {
    // The same navigator instance is handed to the NavHost, to the CompositionLocal and to every
    // scene, so a call made through LocalTopNavigator.current moves this host's back stack.
    val navigator: Navigator = FSNavigatorManager.navigator

    // The provider wraps the NavHost, so every scene composed inside it can read
    // LocalTopNavigator.
    CompositionLocalProvider(LocalTopNavigator provides navigator) {
        // initialRoute must name a route registered in fsNavRoutes; "appMain" is registered below.
        NavHost(
            navigator = navigator,
            initialRoute = "appMain",
            // 全局关闭页面切换动画
            navTransition = remember {
                // All four transitions are None: entering a new page, popping one, returning to a
                // covered page and being covered. remember keeps a single NavTransition across
                // recompositions. Scenes that pass their own NavTransition() override this
                // default.
                NavTransition(
                    createTransition = EnterTransition.None,
                    destroyTransition = ExitTransition.None,
                    resumeTransition = EnterTransition.None,
                    pauseTransition = ExitTransition.None
                )
            }
        ) { fsNavRoutes(navigator) }
    }
}

/** The router's route table: the scenes FSNavGraph's NavHost hosts, on [navigator]. */
fun RouteBuilder.fsNavRoutes(navigator: Navigator) {
    // Adding a NavPage object to this list is enough to register it, because the loop below takes
    // route, deepLinks and content from the page itself. Each page's navContent receives the
    // navigator and the back-stack entry.
    val pages = listOf<NavPage>(
        DepositIndexPage,
        DepositPickerPage,
        OrderPage,
        HandoverPage,
        HandoverLogsPage,
        HandoverDetailPage
    )

    //大于1的业务模块通用场景
    pages
        .forEach { page ->
            scene(
                route = page.route,
                deepLinks = page.deepLinks,
                content = {
                    page.navContent(navigator, it)
                }
            )
        }

    // Keep this route registered, since FSNavGraph uses "appMain" as its initial route.
    scene(route = "appMain", content = {
        AppMainScaffold()
    })

    // {loggedPhone}? is an optional path parameter, so the scene matches with or without the
    // trailing segment.
    scene(route = "loginMain/{loggedPhone}?", content = {
        LoginScaffold()
    })

    scene(route = "homeMain", content = {
        HomeScaffold()
    })

    scene(route = "activate/index", content = {
        ActivateIndexScaffold()
    })

    scene(route = "activate/shop", content = {
        ActivateShopScaffold()
    })

    scene(route = "storeUnbind", content = {
        StoreUnbindScaffold()
    })
    scene(route = "order/refund", content = {
        OrderRefundScaffold()
    })
    scene(route = "order/call_num", content = {
        CallNumOrderScaffold()
    })
    scene(route = "order/on_credit", content = {
        OnCreditOrderScaffold()
    })
    scene(route = "order_takeout/main", content = {
        TakeoutOrderScaffold()
    })
    // isFullOrder is required and the other three segments are optional. For example,
    // "orderMealMain/true" still reaches OrderScaffold, with shopCarId, tableState and
    // reversePayFlag absent.
    scene(
        route = "orderMealMain/{isFullOrder}/{shopCarId}?/{tableState}?/{reversePayFlag}?",
        content = {
            OrderScaffold()
        })

    // Both segments are optional, so plain "tablesMain" matches as well.
    scene(route = "tablesMain/{outerShopCarId}?/{outerOperationType}?", content = {
        TablesScaffold()
    })

    scene(route = "reportFormsMain", content = {
        ReportFormsScaffold()
    })

    // isAddMember and isRecharge are optional path parameters, while rechargeKey carries no "?"
    // marker.
    scene(route = "memberMain/{isAddMember}?/{isRecharge}?/{rechargeKey}", content = {
        MemberScaffold()
    })

    scene(route = "soldOutMain", content = {
        SoldOutScaffold()
    })

    scene(route = "callNumberMain", content = {
        CallNumberSettingScaffold()
    })

    scene(route = "queueCallNumberMain", content = {
        QueueCallNumberSettingScaffold()
    })


    scene(route = "depositMoneyMain", content = {
        DepositMoneyScaffold()
    })

    scene(route = "reservationMain", content = {
        ReservationScaffold()
    })

    scene(route = "onCreditMain", content = {
        OnCreditScaffold()
    })

    scene(route = "printMain", content = {
        PrintScaffold()
    })

    scene(route = "printStallCashAdd", content = {
        PrintStallCashAddScaffold()
    })

    scene(route = "printStallCookAdd", content = {
        PrintStallCookAddScaffold()
    })

    scene(route = "printStallLabelAdd", content = {
        PrintStallLabelAddScaffold()
    })

    // Unlike the other scaffolds, SettingMainScaffold takes its view model as an argument.
    // SettingVM is built by the factory lambda and receives the navigator captured from
    // fsNavRoutes.
    scene(route = "settingMain", content = {
        val viewModel: SettingVM = viewModel(vmClass = SettingVM::class) { SettingVM(navigator) }
        SettingMainScaffold(viewModel)
    })

    scene(route = "remoteAssistanceMain", content = {
        RemoteAssistanceScaffold()
    })

    scene(route = "merchantServerMain", content = {
        MerchantServerScaffold()
    })

    scene(route = "marketingCenterMain", content = {
        MarketingCenterScaffold()
    })

    scene(route = "orderAssistantMain", content = {
        OrderAssistantScaffold()
    })


    /**
     *  公共测试包下的页面路由
     */
    scene(
        route = "/webViewSample",
        navTransition = null,
        content = {
            val vm = it.viewModel<WebViewVM> {
                // it.query is the back-stack entry's query string, so values passed as
                // "/webViewSample?key=value" reach WebViewVM as its arguments.
                WebViewVM(
                    navigator,
                    arguments = it.query
                )
            }
            WebViewScaffold(vm)
        }
    )

    // NavTransition() with no arguments uses the library's default animations, not the host's None
    // transitions, so this sample page and the others below that pass one animate on navigation.
    scene(
        route = "/dbSample",
        navTransition = NavTransition(),
        content = {
            val viewModel =
                it.viewModel<DBVM> { DBVM(arguments = it.query, navigator = navigator) }
            DBPage(viewModel)
        }
    )
    scene(
        route = "/widgetTest",
        navTransition = NavTransition(),
        content = {
            val viewModel = viewModel(vmClass = WidgetTestVM::class) {
                // The factory only receives the navigator; no route data is passed to
                // WidgetTestVM.
                WidgetTestVM(navigator)
            }
            WidgetTestPage(viewModel)
        }
    )


    scene(
        route = "/audioSample",
        navTransition = NavTransition(),
        content = {
            val viewModel = viewModel(vmClass = AudioVM::class) {
                // AudioVM receives the query from the back-stack entry, the same way the web view
                // and DB samples do.
                AudioVM(navigator, it.query)
            }
            AudioPlayerPage(viewModel)
        }
    )

    scene(
        route = "/calendarSample",
        navTransition = NavTransition(),
        content = {
            val viewModel = viewModel(vmClass = CalendarVM::class) {
                // CalendarVM is built without the navigator or any route data.
                CalendarVM()
            }
            CalendarSamplePage(viewModel)
        }
    )
    scene(
        route = "/resUsageSample",
        navTransition = NavTransition(),
        content = {
            Column(modifier = Modifier.fillMaxSize()) {
                // Resource usage sample: it shows a local image, a remote image and a string
                // resource through the Base widgets.
                val imageType = AgnosticComponentResources.imageArrowRight()
                BaseImage(res = imageType)
                val imageUrlType = AgnosticComponentResources.imageRemoteFarArrowRight()
                BaseImage(res = imageUrlType)


                val textType = AgnosticComponentResources.stringCategorySearch()
                BaseText(res = textType)

                // rememberLazyListState keeps the tab row's scroll position across recompositions
                // of this scene.
                val state = rememberLazyListState()
                val list =
                    listOf(imageType, imageUrlType)
                // The tab row is fed the two image resources created above, so it shows two tabs.
                BaseTabRow(itemList = list, scrollState = state)

            }
        }
    )


    // Renders the same HomeScaffold as "homeMain", but with default animations instead of the
    // host's None transitions.
    scene(
        route = "/home",
        navTransition = NavTransition(),
        content = {
            HomeScaffold()
        }
    )

    scene(
        route = "/logTest",
        navTransition = NavTransition(),
        content = {
            LogFamilyTestPage()
        }
    )

    scene(
        route = "/commonWeb",
        navTransition = NavTransition(),
        content = {
            CommonWebPage()
        }
    )

    //设置模块的子路由
    scene(
        route = "SHOP_INFO_SETTING",
        content = {
            ShopInfoSettingScaffold()
        }
    )
    // The settings sub-pages use upper-case constant-style route strings without parameters.
    // Callers must navigate with the exact string registered here.
    scene(
        route = "DAILY_TIME_SETTING_LIST",
        content = {
            DailyTimeSettingScaffold()
        }
    )
    scene(
        route = "CASHIER_COMMON_SETTING",
        content = {
            CashierCommonSettingScaffold()
        }
    )
    scene(
        route = "CASHIER_COMMON_REMARK",
        content = {
            CashierCommonRemarkScaffold()
        }
    )
    scene(
        route = "CASHIER_VOICE_BROADCAST_SETTING",
        content = {
            CashierVoiceBroadcastSettingScaffold()
        }
    )
    scene(
        route = "CASHIER_MAIN_SUB_SETTING",
        content = {
            CashierMainSubSettingScaffold()
        }
    )
    scene(
        route = "CASHIER_CALL_NUM_SETTING",
        content = {
            CashierCallNumSettingScaffold()
        }
    )
    scene(
        route = "CASHIER_VOICE_BROADCAST_CHECK",
        content = {
            CashierVoiceBroadcastCheckScaffold()
        }
    )
    scene(
        route = "ELECTRIC_SCALE_SETTING",
        content = {
            ElectricScaleSettingScaffold()
        }
    )
    scene(
        route = "SCALE_BAR_CODE_SETTING",
        content = {
            ScaleBarCodeSettingScaffold()
        }
    )
    scene(
        route = "CASH_BOX_SETTING",
        content = {
            CashBoxSettingScaffold()
        }
    )
    scene(
        route = "CLIENT_DISPLAY_SETTING",
        content = {
            ClientDisplaySettingScaffold()
        }
    )
    scene(
        route = "CASHIER_QUICK_PAY_SETTING",
        content = {
            CashierQuickPaySettingScaffold()
        }
    )
    scene(
        route = "CASHIER_CTRL_MENU_BTN_SETTING",
        content = {
            CashierCtrlMenuBtnSettingScaffold()
        }
    )
    scene(
        route = "CASHIER_QUEUE_MANAGE_SETTING",
        content = {
            CashierQueueManageSettingScaffold()
        }
    )
    // This route is lower-case, unlike the settings routes around it, so callers need this exact
    // spelling.
    scene(
        route = "self_service_take_num_system",
        content = {
            SelfServiceTakeNumSystemScaffold()
        }
    )
    // Last registered route; like the other settings sub-pages, it inherits the host's disabled
    // transitions.
    scene(
        route = "CASHIER_SUB_WINDOW",
        content = {
            CashierSubWindowScaffold()
        }
    )
}
