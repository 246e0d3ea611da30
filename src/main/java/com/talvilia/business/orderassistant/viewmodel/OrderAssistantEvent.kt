/*
 * Sealed root type for order assistant UI events; its subclasses must be declared in this package
 * and module.
 */
package com.talvilia.business.orderassistant.viewmodel

import com.talvilia.business.base.UiEvent

sealed class OrderAssistantEvent : UiEvent
