/*
 * Launches a coroutine on the IO dispatcher that sends the view model three load intents one after
 * another: base setting, device navigation, then current device.
 */
package com.talvilia.business.home

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.HomeViewIntent
import unnamed.HomeViewModel

internal fun CoroutineScope.launchHomeLoad(viewModel: HomeViewModel) {
    launch(Dispatchers.IO) {
        viewModel.dispatch(HomeViewIntent.LoadBaseSetting)
        viewModel.dispatch(HomeViewIntent.LoadDeviceNavigation)
        viewModel.dispatch(HomeViewIntent.LoadCurrentDevice)
    }
}
