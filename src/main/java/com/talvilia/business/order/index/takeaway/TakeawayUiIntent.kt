package com.talvilia.business.order.index.takeaway

import com.talvilia.business.base.UiIntent

/**
 * 外卖界面意图
 */
class TakeawayUiIntent : UiIntent
