package com.talvilia.business.facade.router

import androidx.compose.runtime.Composable
import moe.tlaster.precompose.navigation.BackStackEntry

/*
 * Route to Splash Page.
 */
val SplashPage: @Composable (BackStackEntry) -> Unit = {backStack : BackStackEntry -> SplashPage()}
