package com.talvilia.business.sellout

import com.talvilia.business.base.UiEvent

/**
 * UI events of the sellout page.
 */
sealed class SelloutPageEvent : UiEvent {
    /**
     * Tells the page to scroll to the top and reload the sell-out list.
     */
    data object SelloutListRefresh : SelloutPageEvent()
}
