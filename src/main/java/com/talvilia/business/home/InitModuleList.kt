/*
 * Asks the home view model to initialize the module list by dispatching an intent.
 */
package com.talvilia.business.home

import unnamed.HomeViewIntent
import unnamed.HomeViewModel

internal fun initModuleList(viewModel: HomeViewModel) =
    viewModel.dispatch(HomeViewIntent.InitModuleList)
