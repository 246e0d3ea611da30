/*
 * Intent type for dish choosing; no intents are declared.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.UiIntent

sealed interface PrintDishChooseIntent : UiIntent {

}
