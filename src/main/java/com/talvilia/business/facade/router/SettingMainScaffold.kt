/*
 * Composes the settings hub on the router's navigator, opening at once the sub-page named in the
 * current route's sub_router query.
 */
package com.talvilia.business.facade.router

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.talvilia.business.setting.SettingNav
import com.talvilia.business.setting.SettingPage
import moe.tlaster.precompose.navigation.Navigator
import moe.tlaster.precompose.viewmodel.ViewModel

/** The view model of the router's `settingMain` scene: it holds the router's navigator. */
class SettingVM(val navigator: Navigator) : ViewModel()

/**
 * The `settingMain` scene: the settings hub on the router's navigator, opening the sub-page named
 * by the route's `sub_router` query at once.
 */
@Composable
fun SettingMainScaffold(viewModel: SettingVM) {
    /**
     * Set on every composition and before SettingPage, so settings code reading
     * SettingNav.navigator sees this navigator.
     */
    SettingNav.navigator = viewModel.navigator
    val entry by viewModel.navigator.currentEntry.collectAsState(null)
    /**
     * Until the first entry arrives, or when the query lacks sub_router, the hub gets null;
     * otherwise it gets the first value.
     */
    SettingPage(entry?.queryString?.map?.get("sub_router")?.firstOrNull(), viewModel.navigator)
}
