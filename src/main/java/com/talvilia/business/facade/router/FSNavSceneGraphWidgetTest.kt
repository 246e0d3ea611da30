/*
 * Route entry composable that passes the navigator unchanged to WidgetTest.
 */
package com.talvilia.business.facade.router

import androidx.compose.runtime.Composable
import moe.tlaster.precompose.navigation.Navigator
import unnamed.WidgetTest

@Composable
internal fun FSNavSceneGraphWidgetTest(navigator: Navigator) {
    WidgetTest(navigator)
}
