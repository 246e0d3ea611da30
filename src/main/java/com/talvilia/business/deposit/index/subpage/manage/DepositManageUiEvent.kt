package com.talvilia.business.deposit.index.subpage.manage

import com.talvilia.business.base.UiEvent

/**
 * Manage UI Events
 * RefreshTicketList: 刷新列表
 */
enum class DepositManageUiEvent : UiEvent {
    /**
     * Asks the screen to reload its list.
     */
    RefreshTicketList
}
