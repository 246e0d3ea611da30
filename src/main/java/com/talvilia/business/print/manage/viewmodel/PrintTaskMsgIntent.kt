package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.UiIntent

/**
 * UI Intent
 */
sealed interface PrintTaskMsgIntent : UiIntent {
}
