/*
 * Marker UiIntent type for the dish-selection view model, declaring no members.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.UiIntent

interface ElemePtDishSelectIntent : UiIntent {
}
