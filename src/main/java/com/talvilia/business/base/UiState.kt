package com.talvilia.business.base

/** Marker of a page's state held by a [BaseViewModel]. */
interface UiState

/** Marker of an intent a page dispatches to its [BaseViewModel]. */
interface UiIntent

/** Marker of a one-off event a [BaseViewModel] sends to its page. */
interface UiEvent
