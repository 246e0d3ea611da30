/*
 * Event type for the deposit logs screen; it holds no data.
 */
package com.talvilia.business.deposit.index.subpage.flows

import com.talvilia.business.base.UiEvent

class DepositLogsUiEvent : UiEvent
