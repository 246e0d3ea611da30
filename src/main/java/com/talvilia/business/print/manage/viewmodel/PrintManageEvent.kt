/*
 * Groups the print management screen's UI events under one sealed UiEvent type, whose body is
 * empty.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.UiEvent

sealed class PrintManageEvent : UiEvent {
}
