/*
 * Registers the takeout-platform screen, whose key's route builder takes an optional platform
 * search key. The scene is registered at the key's base route and reads two query parameters from
 * the back-stack entry. It supplies defaults when either one is missing.
 */
package com.talvilia.business.facade.router

import moe.tlaster.precompose.navigation.query

/**
 * 外卖平台
 * @param Path.TAKEOUT_PLATFORM
 */
sealed class TakeoutPlatform : FSOneArgKey<com.talvilia.business.facade.router.TakeoutPlatform, String?>() {
  /**
   * Implementations build the route for a search key, which may be null.
   */
  abstract fun makeRoute(platformSearchKey: String?): String
}

/**
 * 外卖平台
 * @param [Path.TAKEOUT_PLATFORM]
 * @param content [[com.talvilia.business.takeout.TakeoutPage]]
 * @param transition 跳转动画
 */
fun NavGraphBuilder.TakeoutPlatform(
  page: TakeoutPlatform,
  transition: FSSceneTransition? = null,
) {
  scene(
    route = page.baseRoute,
    deepLinks = page.deepLinks,
    transition = transition
  ) {
    // A missing "platform_search_key" becomes an empty string and a missing
    // "enter_by_personal_center_key" becomes false, so the page never sees null.
    com.talvilia.business.takeout.TakeoutPage(
        initPlatformSearchKey = it.query<String>("platform_search_key") ?: "",
        // 是否是通过个人中心进入
        enterByPersonalCenter = it.query<Boolean>("enter_by_personal_center_key") ?: false,
    )
  }
}
