/*
 * Route entry composable that passes the navigator unchanged to AudioSamplePage and adds nothing
 * else.
 */
package com.talvilia.business.facade.router

import androidx.compose.runtime.Composable
import moe.tlaster.precompose.navigation.Navigator
import unnamed.AudioSamplePage

@Composable
internal fun FSNavSceneGraphAudioSample(navigator: Navigator) {
    AudioSamplePage(navigator)
}
