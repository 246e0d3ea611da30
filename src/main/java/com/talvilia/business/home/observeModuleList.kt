/*
 * Inspects the view model's current module list each call: when it is empty, dispatches
 * InitModuleList to have it filled; otherwise leaves it unchanged and logs only its item names.
 */
package com.talvilia.business.home

import com.talvilia.logging.fsLogger
import unnamed.HomeViewIntent
import unnamed.HomeViewModel
import unnamed.HomeViewState

suspend fun observeModuleList(viewModel: HomeViewModel) {
    fsLogger.debug("模块列表变化监听 - 新列表大小: ${viewModel.uiState.moduleItemList.size}")

    // 如果模块列表为空，触发初始化
    if (viewModel.uiState.moduleItemList.isEmpty()) {
        fsLogger.debug("模块列表为空，触发初始化")
        viewModel.dispatch(HomeViewIntent.InitModuleList)
    } else {
        // 检查模块名称
        val moduleNames = viewModel.uiState.moduleItemList.map { it.itemName }
        fsLogger.debug("模块列表已有内容: $moduleNames")
    }
}
