/*
 * Intents for the client display screen; only a data fetch exists.
 */
package com.talvilia.business.setting.device

import com.talvilia.business.base.UiIntent

sealed class ClientDisplayUiIntent : UiIntent {
    data object FetchData : ClientDisplayUiIntent()
}
