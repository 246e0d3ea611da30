/*
 * Registers the home main screen. Before HomeMain is composed, the scene reads the stored client
 * display port name and writes it into the global state, so the home page sees the current value.
 */
package com.talvilia.business.facade.router

import com.talvilia.business.base.state.GlobalStateManager
import com.talvilia.datastore.DataStoreUtils

/**
 * 主页面
 * @param Path.HOME_MAIN
 */
sealed class HomeMainPage : FSNoArgsKey<com.talvilia.business.facade.router.HomeMainPage>() {
  abstract fun makeRoute(): String
}

/**
 * 主页面
 * @param [Path.HOME_MAIN]
 * @param content [[com.talvilia.business.home.HomeMain]]
 * @param transition 跳转动画
 */
fun NavGraphBuilder.HomeMainPage(
  page: HomeMainPage,
  transition: FSSceneTransition? = null,
) {
  scene(
    route = page.baseRoute,
    deepLinks = page.deepLinks,
    transition = transition
  ) {
    run {
            // Any exception during the read falls back to an empty string, so the screen still
            // renders.
            val portName = try {
                DataStoreUtils.readStringDataForceInDb(
                    "KEY_CLIENT_DISPLAY_PORT",
                    ""
                )
            } catch (e: Exception) {
                ""
            }
            // This runs before HomeMain is composed. Because it sits in composable content, the
            // read and set repeat on each recomposition of this scene.
            GlobalStateManager.state.setClientDisplayPort(portName)
            com.talvilia.business.home.HomeMain()
        }
  }
}
