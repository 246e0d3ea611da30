/*
 * Sealed marker interface for order assistant UI intents, built on the shared UiIntent base type.
 */
package com.talvilia.business.orderassistant.viewmodel

import com.talvilia.business.base.UiIntent

sealed interface OrderAssistantIntent : UiIntent
