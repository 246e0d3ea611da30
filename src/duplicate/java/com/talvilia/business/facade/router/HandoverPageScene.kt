/*
 * Shows the handover page for a navigation entry without reading anything from the back-stack
 * entry.
 */
package com.talvilia.business.facade.router

import androidx.compose.runtime.Composable
import com.talvilia.business.handover.main.HandoverPage
import moe.tlaster.precompose.navigation.BackStackEntry

internal object HandoverPageScene {
    @Composable
    operator fun invoke(backStackEntry: BackStackEntry) {
        HandoverPage()
    }
}
