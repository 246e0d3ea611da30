/*
 * Intent type for the print center; no intents are declared.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.UiIntent

sealed interface PrintCenterIntent : UiIntent {

}
