/*
 * Event type for dish choosing; it has no subclasses yet.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.UiEvent

sealed class PrintDishChooseEvent : UiEvent {

}
