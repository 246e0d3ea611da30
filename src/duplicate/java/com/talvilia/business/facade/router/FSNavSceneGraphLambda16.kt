/*
 * Route to the pay-on-account web page, ignoring the back-stack entry.
 */
package com.talvilia.business.facade.router

import androidx.compose.runtime.Composable
import com.talvilia.business.webpages.report.PayOnAccountWebPage
import moe.tlaster.precompose.navigation.BackStackEntry

val PayOnAccountWebPage: @Composable (BackStackEntry) -> Unit = {backStack : BackStackEntry -> PayOnAccountWebPage()}
