/*
 * Marker interface that tags print-area screen intents as UiIntent values.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.UiIntent

interface PrintAreaIntent : UiIntent
