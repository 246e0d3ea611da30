package com.talvilia.business.home

import androidx.compose.runtime.Composable

@Suppress("ObjectPropertyName", "ObjectPropertyNaming")
object ComposableSingletonsHomeMainPageKt {
    /**
     * Each lambda is created once and held here, so the same instance is reused on every
     * recomposition.
     */
    internal val lambda_1: @Composable () -> Unit = { HomeMain() }

    internal val lambda_2: @Composable () -> Unit = { ComposableSingletonsHomeMainPageKt2.invoke() }

    internal val lambda_3: @Composable () -> Unit = { HomeBackIcon.invoke() }
}
