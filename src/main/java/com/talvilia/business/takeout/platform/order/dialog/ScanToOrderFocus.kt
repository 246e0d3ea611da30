/*
 * Requests focus first, then captures it, because capture only holds on an already-focused node.
 */
package com.talvilia.business.takeout.platform.order.dialog

import androidx.compose.ui.focus.FocusRequester

suspend fun ScanToOrderFocusRequester(focusRequester: FocusRequester){
    focusRequester.requestFocus()
    focusRequester.captureFocus()
}
