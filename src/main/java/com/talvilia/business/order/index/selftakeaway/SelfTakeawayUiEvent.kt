/*
 * Self-takeaway screen events; the only one asks to reload the order list.
 */
package com.talvilia.business.order.index.selftakeaway

import com.talvilia.business.base.UiEvent

sealed class SelfTakeawayUiEvent : UiEvent {

    /**
     * 刷新订单列表
     */
    object RefreshOrderList : SelfTakeawayUiEvent()
}
