package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.UiIntent

//------------- UI 意图定义 -------------
// 菜品选择页面的用户意图
sealed interface PrintWaiMaiDishChooseIntent : UiIntent
