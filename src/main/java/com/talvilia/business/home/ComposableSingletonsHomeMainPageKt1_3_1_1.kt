/*
 * Timer task that asks the view model to update the base setting each time its Timer runs it.
 */
package com.talvilia.business.home

import java.util.TimerTask
import unnamed.HomeViewIntent
import unnamed.HomeViewModel

class ComposableSingletonsHomeMainPageKt1_3_1_1 internal constructor(
    private val viewModel: HomeViewModel
) : TimerTask() {
    override fun run() {
        viewModel.dispatch(HomeViewIntent.UpdateBaseSetting)
    }
}
