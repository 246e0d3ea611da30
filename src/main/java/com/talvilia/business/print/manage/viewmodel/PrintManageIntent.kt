/*
 * Groups the print management screen's intents under one sealed UiIntent type, whose body is
 * empty.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.UiIntent

sealed interface PrintManageIntent : UiIntent {
}
