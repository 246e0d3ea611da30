/*
 * Intent type for the deposit manage screen, declaring no fields or behavior.
 */
package com.talvilia.business.deposit.index.subpage.manage

import com.talvilia.business.base.UiIntent

class DepositManageUiIntent : UiIntent
