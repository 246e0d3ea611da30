/*
 * Holds one app-wide Navigator; reading it before assignment throws
 * UninitializedPropertyAccessException.
 */
package com.talvilia.business.base.navigator

import moe.tlaster.precompose.navigation.Navigator

object FSNavigatorManager {
    lateinit var navigator: Navigator
}
