/*
 * Sealed UiEvent root for the dish-selection view model, with no cases declared.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.UiEvent

sealed class ElemePtDishSelectEvent : UiEvent {

}
