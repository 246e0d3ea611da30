/*
 * Intent type for the deposit logs screen, with no fields of its own.
 */
package com.talvilia.business.deposit.index.subpage.flows

import com.talvilia.business.base.UiIntent

class DepositLogsUiIntent : UiIntent
