/*
 * Builds the home screen: a top bar with the shop name and id, a two-page horizontal pager, a page
 * indicator and a bottom info area. It drives data loading by sending intents to the HomeViewModel
 * from LocalHomeViewModel. GetData is sent once on first composition and then every minute from a
 * java.util.Timer, and UpdateModules is sent whenever the state's module list changes. A coroutine
 * watches the current page and shows toasts about the login and business time. A drag detector
 * switches pages once a swipe passes a quarter of the container width.
 */
package com.talvilia.business.home

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp

import com.talvilia.business.base.UserManager
import com.talvilia.business.base.WaimaiNotificationManager
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.view.TopBar

import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

import unnamed.HomeViewModel
import unnamed.HomeViewState

/**
 * Home page main content
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun HomeMainPageContent() {
    val viewModel = LocalHomeViewModel.current
    val scope = rememberCoroutineScope()
    // The Timer and its task are kept in remember so recomposition reuses them, and the timer is
    // cancelled only when this composable leaves composition.
    val timer = remember { mutableStateOf(Timer()) }
    val task = remember { mutableStateOf<TimerTask?>(null) }
    // Any uiState other than HomeViewState makes this cast throw ClassCastException.
    val state = viewModel.uiState as HomeViewState

    // Keyed on moduleItemList, so the effect restarts and sends UpdateModules again each time that
    // list changes.
    LaunchedEffect(state.moduleItemList) {
        loadModule(viewModel)
    }

    LaunchedEffect(Unit) {
        setup(viewModel)
    }

    DisposableEffect(Unit) {
        if (task.value == null) {
            task.value = setTimerTask(viewModel)
        }
        // Delay and period are both TIME, so the first refresh fires one minute after entering
        // composition and then once a minute, on the Timer's own thread rather than the main
        // thread.
        task.value?.let { timer.value.schedule(it, TIME, TIME) }
        // Initialize notification service
        WaimaiNotificationManager.init()

        onDispose {
            timer.value.cancel()
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = mainBackgroundColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Top navigation bar - use mutableStateOf for observation of loginInfo
        val loginInfo = remember { mutableStateOf(UserManager.getLoginInfo()) }
        // The login info is read from UserManager once and held, and a missing login gives an
        // empty store name and id.
        val storeName = loginInfo.value?.shopName ?: ""
        val storeId = loginInfo.value?.shopId ?: ""
        
        TopBar(
            title = true,
            storeName = storeName,
            storeId = storeId,
            onNoticeClick = null,
            true,
        )

        // The page count is fixed at two: 0 is the home content and 1 is the store data page.
        val pagerState = rememberPagerState(pageCount = { 2 })
        // Started once for this pagerState, and the collector runs until this composable leaves
        // composition.
        LaunchedEffect(pagerState){
            checkCurrentPageAndLoadData(pagerState)
        }
        
        // Main content area - horizontal pager
        var offsetX by remember { mutableStateOf(0f) }
        val pagerContainerModifier = Modifier
            .weight(1f)
            .fillMaxWidth()
            .pointerInput(Unit) {
                // offsetX sums the horizontal drag in pixels, and the threshold is a quarter of
                // the container width. With a width of 1080 the threshold is 270, so a total drag
                // of -300 on page 0 moves to page 1, and on page 1 a total above 270 moves back to
                // page 0. offsetX is reset after every release, whether or not the page changed.
                detectHorizontalDragGestures(
                    onDragEnd = {
                        val screenWidth = size.width
                        val currentPage = pagerState.currentPage
                        val threshold = screenWidth / 4 // Threshold for page offset to trigger page switch
                        if (currentPage == 0) {
                            if (offsetX < -threshold) { // Right to left
                                scope.launch {
                                    pagerState.animateScrollToPage(pagerState.currentPage + 1)
                                }
                            }
                        } else {
                            if (offsetX > threshold) { // Left to right
                                scope.launch {
                                    pagerState.animateScrollToPage(pagerState.currentPage - 1)
                                }
                            }
                        }
                        offsetX = 0f
                    }) { _, dragAmount ->
                    offsetX += dragAmount
                }
            }

        Box(
            modifier = pagerContainerModifier,
            contentAlignment = Alignment.TopStart
        ) {
            HorizontalPager(
                state = pagerState,
            ) { page ->
                when (page) {
                    // This call passes a viewModel argument, so it resolves to another function of
                    // the same name, because this one takes no parameters.
                    0 -> {
                        // Home page content including module navigation, operation area, and announcements
                        HomeMainPageContent(viewModel = viewModel)
                    }

                    1 -> {
                        // Store data page
                        StoreDataPageContent(viewModel = viewModel, scope = scope, pagerState = pagerState)
                    }
                }
            }
        }

        // Page indicator
        HomeIndicator(pagerState)


        // Bottom display area
        HomeBottomInfo()
        Spacer(modifier = Modifier.height(10.dp))
    }
}


private fun CoroutineScope.checkCurrentPageAndLoadData(pagerState: PagerState) {
    launch {
        // snapshotFlow emits the current page at once, so the page 0 toast appears on start, and
        // distinctUntilChanged drops repeats until the page actually changes.
        snapshotFlow { pagerState.currentPage }
            .distinctUntilChanged()
            .collect {
                if (it == 0) {
                    if (UserManager.isLoginValid()) {
                        // The millisecond difference of the two cache times is divided by 60,000
                        // with Long division. For example, 5,400,000 ms gives 90, and any
                        // remainder under a minute is dropped.
                        val time =
                            ((WaimaiCacheManager.cacheServiceStartDownloadServerTime -
                                    WaimaiCacheManager.cacheServiceDownloadFinishTime) / (1000 * 60)).toInt()
                        ToastUtil.showToast("${time}分钟后结束营业")
                    } else {
                        ToastUtil.showToast(UserManager.getLoginOutTime())
                    }
                } else if (it == 1) {
                    // On page 1 a toast appears only when the login is invalid.
                    if (!UserManager.isLoginValid()) {
                        ToastUtil.showToast(UserManager.getLoginOutTime())
                    }
                }
            }
    }
}

// Timer interval (1 minute)
private const val TIME = (1000 * 60).toLong()

/**
 * Data refresh task
 */
private fun setTimerTask(vm : HomeViewModel) = object : TimerTask() {
    // Each tick sends GetData to the view model the task was created with.
    override fun run() {
        vm.setIntent(HomeIntent.GetData)
    }
}

private suspend fun setup(vm : HomeViewModel) {
    vm.setIntent(HomeIntent.GetData)
}

private suspend fun loadModule(vm: HomeViewModel) {
    //加载模块
    vm.setIntent(HomeIntent.UpdateModules)
}
