/*
 * Event type for the unbind view model; it carries no data.
 */
package com.talvilia.business.unbind

import com.talvilia.business.base.UiEvent

class UnbindEvent : UiEvent
