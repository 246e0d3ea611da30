/*
 * Sealed UiIntent type for the stall cook add screen.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.UiIntent

sealed interface StallCookAddIntent : UiIntent {

}
