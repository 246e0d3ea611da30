package com.talvilia.business.order.index.takeaway

import com.talvilia.business.base.UiEvent

/**
 * 外卖界面事件
 */
class TakeawayUiEvent : UiEvent
