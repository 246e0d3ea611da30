/*
 * Shows LoginMain, passing it the loggedPhone query parameter read from the back-stack entry.
 */
package com.talvilia.business.facade.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import com.talvilia.business.login.LoginMain
import moe.tlaster.precompose.navigation.BackStackEntry
import moe.tlaster.precompose.navigation.query

val ComposableSingletonsFSNavSceneGraphKt12  =  @Composable {
        // If loggedPhone is absent, query returns the given default, and the elvis fallback keeps
        // the argument non-null.
        scene: AnimatedContentScope, entry: BackStackEntry ->
    LoginMain(loggedPhone = entry.query("loggedPhone","") ?: "")
}
