/*
 * Sealed base for shop info UI events, implementing UiEvent.
 */
package com.talvilia.business.setting.shop

import com.talvilia.business.base.UiEvent

sealed class ShopInfoEvent : UiEvent
