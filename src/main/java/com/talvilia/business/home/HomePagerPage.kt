/*
 * Renders one page of the home module pager from the view model's module list: page 0 shows up to
 * the first twelve modules, and every other page shows the rest. Previous and next clicks launch
 * pager scrolls in the passed scope. Icon clicks go through helpers that navigate directly for
 * names `isException` accepts, or else run `permissionCheck` first.
 */
package com.talvilia.business.home

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import com.talvilia.business.base.UserManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import unnamed.HomeViewModel
import unnamed.PermissionType
import unnamed.isException
import unnamed.permissionCheck

@Composable
fun PagerScope.HomePagerPage(
  page: Int, viewModel: HomeViewModel, scope: CoroutineScope, pagerState: PagerState
) {
  if (page == 0) {
    if (viewModel.uiState.moduleItemList.isNotEmpty()) {
      // The first page shows at most the first twelve modules, or all of them when the list holds
      // fewer.
      val subList = viewModel.uiState.moduleItemList
        .toList()
        .take(12)
      HomeFirstPage(
        testList = subList,
        onNextClick = { scope.launch { scrollToSecondPage(pagerState) } },
        onModuleIconClick = { handleModuleClick(it) }
      )
    }
  } else {
    // The size check keeps `subList(12, size)` in range, since fewer than twelve items would make
    // it throw. For example, 15 modules give this page indices 12 to 14, which is three icons.
    if (viewModel.uiState.moduleItemList.isNotEmpty() && viewModel.uiState.moduleItemList.size > 12) {
      val subList = viewModel.uiState.moduleItemList
        .toList()
        .subList(12, viewModel.uiState.moduleItemList.size)
      HomeSecondPage(
        testList = subList,
        onPreviousClick = { scope.launch { scrollToFirstPage(pagerState) } },
        onModuleIconClick = { handleSecondPageClick(scope, it) }
      )
    }
  }
}

/**
 * Non-exception names are passed to `permissionCheck` with the type matched by menu name and the
 * user's permission, with navigation as its callback.
 */
private fun handleModuleClick(name: String) {
  if (isException(name))
    navToModule(name)
  else {
    permissionCheck(
      type = PermissionType.findByMenuName(name),
      permission = UserManager.permission
    ) { navToModule(name) }
  }
}

private fun handleSecondPageClick(scope: CoroutineScope, name: String) {
  // This one name skips both the exception and permission paths, and instead launches
  // `openMerchantServer` in the given scope.
  if (name == "商户后台")
    scope.launch { openMerchantServer() }
  else {
    if (isException(name))
      navToModule(name)
    else {
      permissionCheck(
        type = PermissionType.findByMenuName(name),
        permission = UserManager.permission
      ) { navToModule(name) }
    }
  }
}
