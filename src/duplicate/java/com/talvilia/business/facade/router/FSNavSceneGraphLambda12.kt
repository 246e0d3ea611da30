/*
 * Route to the login screen, passing it the first value of the loggedPhone query parameter.
 */
package com.talvilia.business.facade.router

import androidx.compose.runtime.Composable
import com.talvilia.business.login.LoginMain
import moe.tlaster.precompose.navigation.BackStackEntry

val LoginMain: @Composable (BackStackEntry) -> Unit = {backStack : BackStackEntry ->
    LoginMain(backStack.queryString?.map?.get("loggedPhone")?.firstOrNull() ?: "")
}
