/*
 * Shows ReportFormsWebPage and reads nothing from the back stack entry it receives.
 */
package com.talvilia.business.facade.router

import androidx.compose.runtime.Composable
import com.talvilia.business.webpages.report.ReportFormsWebPage
import moe.tlaster.precompose.navigation.BackStackEntry

val localLambda5Of4: @Composable (BackStackEntry) -> Unit =
    { _: BackStackEntry ->
        ReportFormsWebPage()
    }
