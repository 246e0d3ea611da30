/*
 * Holds the one Navigator shared by SettingNavGraph and the settings pages; assign it before use.
 */
package com.talvilia.business.setting

import moe.tlaster.precompose.navigation.Navigator

object SettingNav {
    lateinit var navigator: Navigator
}
