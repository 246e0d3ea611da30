/*
 * Route to the handover logs page; the back-stack entry is ignored and no query parameters are
 * read.
 */
package com.talvilia.business.facade.router

import androidx.compose.runtime.Composable
import com.talvilia.business.handover.log.HandoverLogsPage
import moe.tlaster.precompose.navigation.BackStackEntry

val HandoverLogsPage: @Composable (BackStackEntry) -> Unit = {backStack : BackStackEntry -> HandoverLogsPage()}
