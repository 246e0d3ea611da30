/*
 * Builds the home page's module list and keeps it in step with server settings for as long as this
 * composable stays on screen. The extension starts three effects against one HomeViewModel, then
 * filters the view model's module list through businessModules using the cashier's stored
 * permission, so the caller only ever sees openable modules.
 */
package com.talvilia.business.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.WaimaiNotificationManager
import com.talvilia.business.base.data.model.bean.MainItem
import java.util.Timer
import unnamed.HomeViewModel
import unnamed.PermissionRsp
import unnamed.PermissionType
import unnamed.isException

/** The settings poller's period: the combined settings are fetched again every minute. */
private const val SETTING_POLL_MILLIS = 60_000L

/**
 * The launcher's business modules. While the home page is shown: the home data (push setting,
 * local IP, version) is read once, the module list is built when empty, and the combined settings
 * are fetched at once and then every minute (each fetch saves them and rebuilds the list).
 * Returns the modules the logged-in cashier may open ([businessModules]).
 */
@Composable
fun HomeViewModel.initBusinessModuleData(): List<MainItem> {
    val viewModel = this
    LaunchedEffect(Unit) { viewModel.initHomeData() }
    // Keyed on the list size, so the observer restarts each time the number of modules changes,
    // for example when the list first grows from empty.
    LaunchedEffect(uiState.moduleItemList.size) { observeModuleList(viewModel) }
    // The Timer is remembered so that recompositions reuse one timer, and the same state is handed
    // to the dispose result below, which can then reach this timer when the page leaves.
    val settingPoller = remember { mutableStateOf(Timer()) }
    DisposableEffect(Unit) {
        // A delay of 0 runs the first fetch at once, then again every SETTING_POLL_MILLIS on the
        // Timer's own background thread.
        settingPoller.value.schedule(ComposableSingletonsHomeMainPageKt1_3_1_1(viewModel), 0, SETTING_POLL_MILLIS)
        WaimaiNotificationManager.init()
        ComposableSingletonsHomeMainPageKt1InvokeLambda9Lambda8InlinedOnDispose1(settingPoller)
    }
    return businessModules(uiState.moduleItemList, UserManager.permission)
}

/**
 * The modules a cashier with [permission] may open: the ones outside the permission list
 * ([isException]), the merchant back office (it opens the browser, see the second page's click
 * rule), and those whose menu the cashier holds.
 */
fun businessModules(modules: List<MainItem>, permission: PermissionRsp?): List<MainItem> = modules.filter {
    // A menu name with no PermissionType match falls back to menu id 0, and a null permission
    // makes the third test false, so only the first two rules can then admit a module.
    isException(it.itemName) || it.itemName == "商户后台" ||
        permission?.contains(PermissionType.findByMenuName(it.itemName)?.menuId ?: 0) == true
}
