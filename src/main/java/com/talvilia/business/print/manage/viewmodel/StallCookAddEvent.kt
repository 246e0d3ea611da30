/*
 * Sealed UiEvent type for the stall cook add screen.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.UiEvent

sealed class StallCookAddEvent : UiEvent {

}
