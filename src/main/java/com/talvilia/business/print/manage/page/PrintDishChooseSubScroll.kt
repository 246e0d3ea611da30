/*
 * Scrolls subState opposite to dragAmount, so a 30px drag scrolls it back 30px.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollSubState(subState:LazyListState,dragAmount:Float){
    subState.scrollBy(-dragAmount)
}
