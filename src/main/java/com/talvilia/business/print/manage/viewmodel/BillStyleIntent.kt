/*
 * Marker interface that tags bill-style screen intents as UiIntent values.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.UiIntent

interface BillStyleIntent : UiIntent
