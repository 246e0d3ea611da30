/*
 * Adds a Navigator extension that navigates to a route with PopUpTo options set to inclusive, so
 * existing stack entries are popped first.
 */
@file:JvmName("FSNavigatorManagerKt")

package com.talvilia.business.base.navigator

import moe.tlaster.precompose.navigation.NavOptions
import moe.tlaster.precompose.navigation.Navigator
import moe.tlaster.precompose.navigation.PopUpTo

/**
 * 清空导航栈并进行后续路由
 */
fun Navigator.popAllNavTo(routePath: String){
    this.navigate(routePath, NavOptions(popUpTo = PopUpTo("",true)))
}
