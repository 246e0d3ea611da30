/*
 * UI composes subWindowContent, so the customer screen is composed through the subWindow object.
 */
package com.talvilia.business.subwin

import androidx.compose.runtime.Composable

/** The customer screen's content: the stage that the screen settings and the ordering state call for. */
object subWindow {
    @Composable
    fun UI() = subWindowContent()
}
