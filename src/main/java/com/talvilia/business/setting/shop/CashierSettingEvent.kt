/*
 * Event type for the cashier settings screen, used as BaseViewModel's event parameter.
 */
package com.talvilia.business.setting.shop

import com.talvilia.business.base.UiEvent

sealed class CashierSettingEvent : UiEvent
