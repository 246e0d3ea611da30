/*
 * Entry to the settings pages. SettingMain points SettingNav at the program's navigator before
 * SettingPage is composed, and DetailHandle and the pages' back buttons then go through that same
 * navigator. The one-line functions below each map a route of the inner host to its page
 * composable.
 */
package com.talvilia.business.setting

import androidx.compose.runtime.Composable
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.setting.cashier.CallNumberPage
import com.talvilia.business.setting.cashier.MainSubCashierPage
import com.talvilia.business.setting.cashier.VoiceBroadcastPage
import com.talvilia.business.setting.cashier.VoiceCheckPage
import com.talvilia.business.setting.device.CashBoxPage
import com.talvilia.business.setting.device.ElectricScalePage
import com.talvilia.business.setting.device.ScaleBarCodePage
import com.talvilia.business.setting.more.CtrlMenuBtnPage
import com.talvilia.business.setting.more.QuickPayPage
import com.talvilia.business.setting.shop.CashierRemarkPage
import com.talvilia.business.setting.shop.CashierSettingPage
import com.talvilia.business.setting.shop.DailyTimeSettingListPage
import com.talvilia.business.setting.shop.ShopInfoPage

/**
 * The settings hub on the program's navigator: the settings pages go back and open their
 * sub-pages through [SettingNav], so it is pointed at that navigator first; [subRouter] is the
 * sub-page to open at once (`settingMain?sub_router=KEY`).
 */
@Composable
fun SettingMain(subRouter: String?) {
    // This runs on every recomposition and before SettingPage, because SettingPage, DetailHandle
    // and the pages' back buttons all read SettingNav.navigator.
    SettingNav.navigator = FSNavigatorManager.navigator
    // SettingPage gets the same navigator that was just stored.
    SettingPage(subRouter, SettingNav.navigator)
}

/** Opens the sub-page of a settings entry; an entry without a route does nothing. */
fun DetailHandle(routerUrls: String) {
    // Only an empty string is skipped; any other route, even a blank one, is handed to the
    // navigator.
    if (routerUrls.isNotEmpty()) SettingNav.navigator.navigate(routerUrls)
}

// The pages of the inner settings host (SettingNavGraph), one per route.
@Composable fun ShopInfoSettingPage() = ShopInfoPage()
@Composable fun DailyTimeSettingPage() = DailyTimeSettingListPage()
@Composable fun CashierCommonSettingPage() = CashierSettingPage()
@Composable fun CashierCommonRemarkSettingPage() = CashierRemarkPage()
@Composable fun CashierVoiceBroadcastSettingPage() = VoiceBroadcastPage()
/**
 * The main and second cashier screen settings page.
 */
@Composable fun MainSubSettingPage() = MainSubCashierPage()
@Composable fun CallNumSettingPage() = CallNumberPage()
/**
 * Despite its name, this route shows VoiceCheckPage, the sound check; VoiceBroadcastPage is behind
 * CashierVoiceBroadcastSettingPage.
 */
@Composable fun VoiceBroadcastSettingPage() = VoiceCheckPage()
@Composable fun ElectricScaleSettingPage() = ElectricScalePage()
@Composable fun ScaleBarCodeSettingPage() = ScaleBarCodePage()
@Composable fun CashBoxSettingPage() = CashBoxPage()
@Composable fun CashierQuickPaySettingPage() = QuickPayPage()
@Composable fun CashierCtrlMenuBtnSettingPage() = CtrlMenuBtnPage()
