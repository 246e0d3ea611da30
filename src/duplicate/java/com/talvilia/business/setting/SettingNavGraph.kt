/*
 * Shows a settings navigation host on the shared navigator, starting at the given route, with no
 * scenes declared.
 */
package com.talvilia.business.setting

import androidx.compose.runtime.Composable
import moe.tlaster.precompose.navigation.NavHost

@Composable
fun SettingNavGraph(initialRoute: String) {
    val navigator = SettingNav.navigator
    return NavHost(navigator, initialRoute) {
    }
}
