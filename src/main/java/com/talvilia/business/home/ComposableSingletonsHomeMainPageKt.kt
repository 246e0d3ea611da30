/*
 * Keeps three composable lambdas as object properties, created once and shared; nextPageIcon draws
 * the round forward arrow defined in ComposableSingletonsHomeMainPageKt2.
 */
package com.talvilia.business.home

import androidx.compose.runtime.Composable

@Suppress("ObjectPropertyName", "ObjectPropertyNaming")
object ComposableSingletonsHomeMainPageKt {
    internal val homeMain: @Composable () -> Unit = { HomeMain() }

    internal val nextPageIcon: @Composable () -> Unit = { ComposableSingletonsHomeMainPageKt2.invoke() }

    internal val homeBackIcon: @Composable () -> Unit = { HomeBackIcon.invoke() }
}
