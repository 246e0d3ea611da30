/*
 * Holds a single busy flag in a MutableStateFlow that any thread may set, and LoadingView draws it
 * as a full overlay. The flag is a boolean, not a count: two showLoading calls are undone by one
 * dismissLoading.
 */
package com.talvilia.views.loading

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The global busy overlay, callable from any thread; [LoadingView] draws it. */
object GlobalLoadingManager {

    private val _loading = MutableStateFlow(false)

    /**
     * A read-only view for LoadingView; only the two functions below change the flag.
     */
    val loading: StateFlow<Boolean> = _loading

    fun showLoading() {
        _loading.value = true
    }

    fun dismissLoading() {
        _loading.value = false
    }
}

/** While loading, covers the area it fills with a dim layer that takes the clicks, and a spinner. */
@Composable
fun LoadingView() {
    // collectAsState recomposes this view whenever the flag changes.
    val loading by GlobalLoadingManager.loading.collectAsState()
    if (!loading) return
    // The clickable with no indication shows no ripple, and its empty action keeps presses from
    // reaching the page underneath.
    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.2f))
            .clickable(remember { MutableInteractionSource() }, indication = null) {},
        contentAlignment = Alignment.Center
    ) {
        // A darker rounded panel holds the spinner and its text in the centre.
        Column(
            Modifier
                .background(Color.Black.copy(alpha = 0.7f), RoundedCornerShape(10.dp))
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            CircularProgressIndicator(Modifier.size(40.dp), color = Color.White, strokeWidth = 3.dp)
            Text("加载中...", color = Color.White, fontSize = 14.sp)
        }
    }
}
