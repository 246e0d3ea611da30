package com.talvilia.business.takeout.platform

import com.talvilia.business.base.UiState

/**
 * 平台页面 - UI State
 * 定义页面的 UI 状态
 */
class PlatformUiState : UiState
