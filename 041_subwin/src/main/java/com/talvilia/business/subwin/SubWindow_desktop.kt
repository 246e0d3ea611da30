package com.talvilia.business.subwin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.key

import com.talvilia.business.base.state.GlobalStateManager
import com.talvilia.business.base.theme.FSGlobalTheme

fun showSubWindows(){
}

@Composable
fun SubWindowPage() {
    //监听购物车数据的变化，当购物车变化时，自动完成刷新
    val shopCarChangeId = GlobalStateManager.state.shopCarChangeId.collectAsState().value
    val settingBeanChangeId = GlobalStateManager.state.settingBeanChangeId.collectAsState().value
    // Both ids are packed into one key, so a change to either rebuilds the window. Example:
    // setting id 2 and cart id 7 give 200000007.
    key(settingBeanChangeId * 100000000 +shopCarChangeId){
        FSGlobalTheme { subWindow.UI() }
    }
}
