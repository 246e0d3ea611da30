/*
 * Route entry composable that passes the navigator unchanged to HomePage.
 */
package com.talvilia.business.facade.router

import androidx.compose.runtime.Composable
import moe.tlaster.precompose.navigation.Navigator
import unnamed.HomePage

@Composable
internal fun FSNavSceneGraphHome(navigator: Navigator) {
    HomePage(navigator)
}
