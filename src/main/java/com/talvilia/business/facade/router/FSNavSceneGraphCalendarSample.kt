/*
 * Route entry composable that passes the navigator unchanged to CalendarSamplePage and adds
 * nothing else.
 */
package com.talvilia.business.facade.router

import androidx.compose.runtime.Composable
import moe.tlaster.precompose.navigation.Navigator
import unnamed.CalendarSamplePage

@Composable
internal fun FSNavSceneGraphCalendarSample(navigator: Navigator) {
    CalendarSamplePage(navigator)
}
