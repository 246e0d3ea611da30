package com.talvilia.business.ordermeal.shopcar

import com.talvilia.business.base.UiEvent

// 购物车的 UI 事件
sealed class ShoppingCarEvent : UiEvent
