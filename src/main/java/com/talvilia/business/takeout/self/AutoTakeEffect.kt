/*
 * Launches autoTakeLoop on the IO dispatcher in the receiver scope, so the loop runs until that
 * scope is cancelled.
 */
package com.talvilia.business.takeout.self

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 在IO线程启动自动接单刷新循环
 */
fun CoroutineScope.autoTakeEffect(){
    launch(Dispatchers.IO) {
        autoTakeLoop()
    }
}
