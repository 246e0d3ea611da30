/*
 * Registers the order-assistant home screen. Its key's route builder takes a Boolean flag, and the
 * scene at the base route composes OrderAssistantMain.
 */
package com.talvilia.business.facade.router

/**
 * 订单助手首页
 * @param Path.ORDER_AGENT_MAIN
 */
sealed class OrderAgentMain : FSOneArgKey<com.talvilia.business.facade.router.OrderAgentMain, Boolean>() {
  /**
   * Implementations build the concrete route string for the given flag.
   */
  abstract fun makeRoute(isEdit: Boolean): String
}

/**
 * 订单助手首页
 * @param [Path.ORDER_AGENT_MAIN]
 * @param content [[com.talvilia.business.orderassistant.page.OrderAssistantMain]]
 * @param transition 跳转动画
 */
fun NavGraphBuilder.OrderAgentMain(
  page: OrderAgentMain,
  transition: FSSceneTransition? = null,
) {
  scene(
    route = page.baseRoute,
    deepLinks = page.deepLinks,
    transition = transition
  ) {
    // The page is created without any arguments from the back-stack entry.
    com.talvilia.business.orderassistant.page.OrderAssistantMain()
  }
}
