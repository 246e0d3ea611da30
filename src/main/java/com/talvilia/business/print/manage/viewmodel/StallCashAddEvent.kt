/*
 * Sealed root for the stall cash add screen's UI events, with no subtypes declared.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.UiEvent

sealed class StallCashAddEvent: UiEvent {
}
