/*
 * Holds one composable per route of FSNavGraph. Each forwards to that route's scene body with the
 * animation scope and the current back stack entry, or to a page composable fed from the entry's
 * query. sceneEntry recovers that entry from LocalLifecycleOwner, so every function here must be
 * composed inside a NavHost scene. A few scenes do extra work first: the home scene publishes the
 * customer display port to GlobalStateManager before HomeMain composes, and the splash stacks the
 * update view above its body.
 */
package com.talvilia.business.facade.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.talvilia.business.base.UpdateView
import com.talvilia.business.base.state.GlobalStateManager
import com.talvilia.business.home.HomeMain
import com.talvilia.business.market.center.page.MarketCenterMain
import com.talvilia.business.member.MemberPage
import com.talvilia.business.orderassistant.page.OrderAssistantMain
import com.talvilia.business.sellout.SelloutPage
import com.talvilia.business.takeout.TakeoutPage
import com.talvilia.business.webpages.QueueNumberCallingWebPage
import com.talvilia.business.webpages.report.CallNumberWebPage
import com.talvilia.datastore.DataStoreUtils
import moe.tlaster.precompose.lifecycle.LocalLifecycleOwner
import moe.tlaster.precompose.navigation.BackStackEntry
import moe.tlaster.precompose.navigation.query

/*
 * The scenes of FSNavGraph: each calls the scene body of its route from the lambda files and Scene
 * objects of this package, with the scene's animation scope and back stack entry.
 */

/** The back stack entry of the scene being composed: the NavHost provides it as the lifecycle owner. */
internal val sceneEntry: BackStackEntry
    /**
     * Outside a NavHost scene the lifecycle owner is not a BackStackEntry, and this cast throws
     * ClassCastException.
     */
    @Composable get() = LocalLifecycleOwner.current as BackStackEntry

/** 启动页: the splash, with the update dialog its version check raises (UpdateManager) above it. */
@Composable
fun AnimatedContentScope.AppMainScaffold() = Box(Modifier.fillMaxSize()) {
    // Box draws later children on top, so UpdateView overlays the splash body.
    ComposableSingletonsFSNavSceneGraphKt1(this@AppMainScaffold, sceneEntry)
    UpdateView()
}

/**
 * Like the other scene bodies, the login body receives the scope and entry unchanged and reads its
 * own arguments from the entry.
 */
@Composable fun AnimatedContentScope.LoginScaffold() = ComposableSingletonsFSNavSceneGraphKt12(this, sceneEntry)

/** 主页面: the customer display's port read before the home page opens ("" when unreadable). */
@Composable
fun HomeScaffold() {
    // Runs on every recomposition of this scene; any exception while reading the stored port
    // yields "", so the home page still opens.
    val portName = try { DataStoreUtils.readStringDataForceInDb("KEY_CLIENT_DISPLAY_PORT", "") } catch (e: Exception) { "" }
    // Set before HomeMain composes, so the home page finds the port already in global state.
    GlobalStateManager.state.setClientDisplayPort(portName)
    HomeMain()
}

/**
 * Each of these hands the current scope and entry to its singleton body's content; none reads
 * route arguments here.
 */
@Composable fun AnimatedContentScope.ActivateIndexScaffold() = ComposableSingletonsFSNavSceneGraphKt34.content(this, sceneEntry)
@Composable fun AnimatedContentScope.ActivateShopScaffold() = ComposableSingletonsFSNavSceneGraphKt44.content(this, sceneEntry)
@Composable fun AnimatedContentScope.StoreUnbindScaffold() = ComposableSingletonsFSNavSceneGraphKt45.content(this, sceneEntry)
@Composable fun AnimatedContentScope.OrderRefundScaffold() = ComposableSingletonsFSNavSceneGraphKt46.content(this, sceneEntry)
@Composable fun AnimatedContentScope.CallNumOrderScaffold() = ComposableSingletonsFSNavSceneGraphKt47.content(this, sceneEntry)
@Composable fun AnimatedContentScope.OnCreditOrderScaffold() = ComposableSingletonsFSNavSceneGraphKt48.content(this, sceneEntry)

/** 外卖平台 (the body of [TakeoutPlatform]). */
@Composable
fun TakeoutOrderScaffold() = TakeoutPage(
    initPlatformSearchKey = sceneEntry.query<String>("platform_search_key") ?: "",
    enterByPersonalCenter = sceneEntry.query<Boolean>("enter_by_personal_center_key") ?: false,
)

/**
 * The ordering scene gets the same scope and entry pair as the singleton bodies.
 */
@Composable fun AnimatedContentScope.OrderScaffold() = OrderMealMainScene(this, sceneEntry)
@Composable fun AnimatedContentScope.TablesScaffold() = ComposableSingletonsFSNavSceneGraphKt4.content(this, sceneEntry)
@Composable fun AnimatedContentScope.ReportFormsScaffold() = ComposableSingletonsFSNavSceneGraphKt5.content(this, sceneEntry)

/** 会员 (the body of ComposableSingletonsFSNavSceneGraph6). */
@Composable
fun MemberScaffold() = MemberPage(
    sceneEntry.query<Boolean>("isAddMember", false) ?: false,
    sceneEntry.query<Boolean>("isRecharge", false) ?: false,
    sceneEntry.query<String>("rechargeKey", "") ?: "",
)

/** 沽清, 叫号, 排队叫号 (the bodies of ComposableSingletonsFSNavSceneGraph7 to 9). */
@Composable fun SoldOutScaffold() = SelloutPage()
/**
 * These pages take no route arguments and read nothing from the entry.
 */
@Composable fun CallNumberSettingScaffold() = CallNumberWebPage()
@Composable fun QueueCallNumberSettingScaffold() = QueueNumberCallingWebPage()

/**
 * Called directly with the scope and entry, like the splash and login bodies.
 */
@Composable fun AnimatedContentScope.DepositMoneyScaffold() = ComposableSingletonsFSNavSceneGraphKt10(this, sceneEntry)
@Composable fun AnimatedContentScope.ReservationScaffold() = ComposableSingletonsFSNavSceneGraphKt11(this, sceneEntry)
@Composable fun AnimatedContentScope.OnCreditScaffold() = ComposableSingletonsFSNavSceneGraphKt13(this, sceneEntry)
@Composable fun AnimatedContentScope.PrintScaffold() = ComposableSingletonsFSNavSceneGraphKt14(this, sceneEntry)
@Composable fun AnimatedContentScope.PrintStallCashAddScaffold() = ComposableSingletonsFSNavSceneGraphKt15(this, sceneEntry)
@Composable fun AnimatedContentScope.PrintStallCookAddScaffold() = ComposableSingletonsFSNavSceneGraphKt16(this, sceneEntry)

/** 档口标签添加 (the body of [StallLabelAddPage]). */
@Composable
fun PrintStallLabelAddScaffold() =
    com.talvilia.business.print.manage.page.StallLabelAddPage(stallId = sceneEntry.query<String>("stallId"))

/** 远程协助, 商户后台, 营销中心, 订单助手 (the bodies of the route keys of the same names). */
@Composable fun RemoteAssistanceScaffold() = TodoPage(msg = "远程协助")
@Composable fun MerchantServerScaffold() = TodoPage(msg = "商户后台")
/**
 * The marketing center and order assistant open their pages without reading the entry.
 */
@Composable fun MarketingCenterScaffold() = MarketCenterMain()
@Composable fun OrderAssistantScaffold() = OrderAssistantMain()

// 设置模块的子路由
@Composable fun AnimatedContentScope.ShopInfoSettingScaffold() = ShopInfoScene(this, sceneEntry)
@Composable fun AnimatedContentScope.DailyTimeSettingScaffold() = DailyTimeSettingListScene(this, sceneEntry)
@Composable fun AnimatedContentScope.CashierCommonSettingScaffold() = CashierSettingScene(this, sceneEntry)
@Composable fun AnimatedContentScope.CashierCommonRemarkScaffold() = CashierRemarkScene(this, sceneEntry)
/**
 * From here to the end, each cashier and device setting route passes scope and entry to its own
 * numbered singleton body.
 */
@Composable fun AnimatedContentScope.CashierVoiceBroadcastSettingScaffold() = ComposableSingletonsFSNavSceneGraphKt30.content(this, sceneEntry)
@Composable fun AnimatedContentScope.CashierMainSubSettingScaffold() = ComposableSingletonsFSNavSceneGraphKt31.content(this, sceneEntry)
@Composable fun AnimatedContentScope.CashierCallNumSettingScaffold() = ComposableSingletonsFSNavSceneGraphKt32.content(this, sceneEntry)
@Composable fun AnimatedContentScope.CashierVoiceBroadcastCheckScaffold() = ComposableSingletonsFSNavSceneGraphKt33.content(this, sceneEntry)
@Composable fun AnimatedContentScope.ElectricScaleSettingScaffold() = ComposableSingletonsFSNavSceneGraphKt35.content(this, sceneEntry)
@Composable fun AnimatedContentScope.ScaleBarCodeSettingScaffold() = ComposableSingletonsFSNavSceneGraphKt36.content(this, sceneEntry)
@Composable fun AnimatedContentScope.CashBoxSettingScaffold() = ComposableSingletonsFSNavSceneGraphKt37.content(this, sceneEntry)
@Composable fun AnimatedContentScope.ClientDisplaySettingScaffold() = ComposableSingletonsFSNavSceneGraphKt38.content(this, sceneEntry)
@Composable fun AnimatedContentScope.CashierQuickPaySettingScaffold() = ComposableSingletonsFSNavSceneGraphKt39.content(this, sceneEntry)
@Composable fun AnimatedContentScope.CashierCtrlMenuBtnSettingScaffold() = ComposableSingletonsFSNavSceneGraphKt40.content(this, sceneEntry)
@Composable fun AnimatedContentScope.CashierQueueManageSettingScaffold() = ComposableSingletonsFSNavSceneGraphKt41.content(this, sceneEntry)
@Composable fun AnimatedContentScope.SelfServiceTakeNumSystemScaffold() = ComposableSingletonsFSNavSceneGraphKt42.content(this, sceneEntry)
@Composable fun AnimatedContentScope.CashierSubWindowScaffold() = ComposableSingletonsFSNavSceneGraphKt43.content(this, sceneEntry)
