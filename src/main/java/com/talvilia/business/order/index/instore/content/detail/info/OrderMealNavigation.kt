/*
 * Opens the meal-ordering screen for an existing order, waits until that screen returns, and then
 * asks the in-store view model to refresh.
 */
package com.talvilia.business.order.index.instore.content.detail.info

import com.talvilia.business.base.data.model.bean.Order
import com.talvilia.business.base.data.model.bean.OrderDetailBean
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.order.index.instore.InStoreViewModel

/**
 * 订单管理：点餐
 * */
internal suspend fun orderMealNavigation(
  detail: OrderDetailBean,
  order: Order,
  viewModel: InStoreViewModel,
) {
  // The route takes its values from the order: isFullOrder is 1 only when cateringType is 1 (so 2
  // gives 0), shopCarId is the order id, reversePayState is true when orderTag contains 4, and
  // offlineFlag is 1 or 0 from isOfflineFlag.
  FSNavigatorManager.navigator.navigateForResult(
    "orderMealMain/{isFullOrder}/{shopCarId}?/{tableState}?/{reversePayFlag}?" +
      "&isFullOrder=${if (detail.cateringType == 1) 1 else 0}" +
      "&shopCarId=${order.orderId}" +
      "&reversePayState=${order.orderTag.contains(4)}" +
      "&offlineFlag=${if (detail.isOfflineFlag) 1 else 0}"
  )
  // This runs only after the suspended navigation resumes.
  viewModel.refresh(1000)
}
