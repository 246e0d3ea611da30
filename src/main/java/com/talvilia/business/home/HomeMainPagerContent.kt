/*
 * Renders one page of a two-page home pager of module tiles. Page 0 shows the first twelve
 * modules, and any other page shows the rest; each page gets a callback that animates to the other
 * page. Tapping a tile opens that module directly when isException accepts its menu name, and
 * otherwise only after permissionCheck against the current user's permission.
 */
package com.talvilia.business.home

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import com.talvilia.business.base.UserManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import unnamed.HomeViewModel
import unnamed.HomeViewState
import unnamed.PermissionType
import unnamed.isException
import unnamed.permissionCheck

@Suppress("FunctionName")
class HomeMainPagerContent(
    private val viewModel: HomeViewModel,
    private val scope: CoroutineScope,
    private val pagerState: PagerState
) {

    @Composable
    operator fun invoke(state: PagerScope, page: Int) {

        // Example: with 15 modules, page 0 gets items 0–11 and page 1 gets items 12–14; with 12 or
        // fewer, page 1 renders nothing.
        if (page == 0) {
            if (
                viewModel.uiState.moduleItemList.isNotEmpty()
            ) HomeFirstPage(
                viewModel.uiState.moduleItemList.toList().take(12),
                { scope.launch { pagerState.animateScrollToPage(1) } }
            ) { onModuleClick(it) }
        } else {
            if (
                viewModel.uiState.moduleItemList.isNotEmpty() &&
                viewModel.uiState.moduleItemList.size > 12
            ) HomeSecondPage(
                viewModel.uiState.moduleItemList
                    .toList()
                    .subList(12, viewModel.uiState.moduleItemList.size),
                { scope.launch { pagerState.animateScrollToPage(0) } }
            ) { onSecondModuleClick(it) }
        }
    }

    private fun onModuleClick(menuName: String) = when {
        isException(menuName) -> {
            navToModule(menuName)
        }
        else -> {
            permissionCheck(
                type = PermissionType.findByMenuName(menuName),
                permission = UserManager.permission
            ) { navToModule(menuName) }
        }
    }

    private fun onSecondModuleClick(menuName: String) {
        when {
            // This one menu name opens the merchant backend in a browser from a coroutine and
            // skips the permission check; the first page's handler has no such case.
            menuName == "商户后台" -> scope.launch { goMerchantServerByBrowser() }
            isException(menuName) -> navToModule(menuName)
            else -> permissionCheck(
                type = PermissionType.findByMenuName(menuName),
                permission = UserManager.permission
            ) { navToModule(menuName) }
        }
    }
}
