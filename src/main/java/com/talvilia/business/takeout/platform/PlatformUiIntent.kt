package com.talvilia.business.takeout.platform

import com.talvilia.business.base.UiIntent

/**
 * 平台页面 - UI Intent
 * 定义用户操作意图
 */
class PlatformUiIntent : UiIntent
