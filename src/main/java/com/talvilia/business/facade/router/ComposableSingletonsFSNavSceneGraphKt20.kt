/*
 * Registers the marketing-center screen. Its key's route builder takes a Boolean flag, and the
 * scene at the base route composes MarketCenterMain.
 */
package com.talvilia.business.facade.router

/**
 * 营销中心
 * @param Path.MARKET_CENTER
 */
sealed class MarketCenter : FSOneArgKey<com.talvilia.business.facade.router.MarketCenter, Boolean>() {
  /**
   * Implementations build the concrete route string for the given flag.
   */
  abstract fun makeRoute(isEdit: Boolean): String
}

/**
 * 营销中心
 * @param [Path.MARKET_CENTER]
 * @param content [[com.talvilia.business.market.center.page.MarketCenterMain]]
 * @param transition 跳转动画
 */
fun NavGraphBuilder.MarketCenter(
  page: MarketCenter,
  transition: FSSceneTransition? = null,
) {
  scene(
    route = page.baseRoute,
    deepLinks = page.deepLinks,
    transition = transition
  ) {
    // The page is created without any arguments from the back-stack entry.
    com.talvilia.business.market.center.page.MarketCenterMain()
  }
}
