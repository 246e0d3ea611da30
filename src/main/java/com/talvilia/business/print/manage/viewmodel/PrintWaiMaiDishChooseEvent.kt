package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.UiEvent

// 菜品选择页面的副作用事件
sealed class PrintWaiMaiDishChooseEvent : UiEvent
