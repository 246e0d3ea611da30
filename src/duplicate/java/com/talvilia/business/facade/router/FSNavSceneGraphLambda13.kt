/*
 * Route to the call number web page; the back-stack entry is not used.
 */
package com.talvilia.business.facade.router

import androidx.compose.runtime.Composable
import com.talvilia.business.webpages.report.CallNumberWebPage
import moe.tlaster.precompose.navigation.BackStackEntry

val CallNumberWebPage: @Composable (BackStackEntry) -> Unit = {backStack : BackStackEntry -> CallNumberWebPage()}
