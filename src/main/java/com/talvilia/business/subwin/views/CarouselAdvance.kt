/*
 * Waits, then advances a wrapping carousel index by one.
 */
package com.talvilia.business.subwin.views

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

suspend fun carouselAdvance(intervalMS : Long , imageList:List<String>, currentIndex: MutableState<Int>){
    delay(intervalMS)
    if(imageList.size > 0){
        // With three images, index 2 wraps to 0.
        currentIndex.value = ( currentIndex.value + 1)  % imageList.size
    }
}
