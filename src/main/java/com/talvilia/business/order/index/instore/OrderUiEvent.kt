/*
 * Declares the sealed order UI event type, which has a refresh case.
 */
package com.talvilia.business.order.index.instore

import com.talvilia.business.base.UiEvent

sealed class OrderUiEvent : UiEvent {
    data object Refresh : OrderUiEvent()
}
