/*
 * Marker intent type for the deposit picker; it carries no data.
 */
package com.talvilia.business.deposit.picker

import com.talvilia.business.base.UiIntent

class DepositPickerUiIntent : UiIntent
