/*
 * Names three scroll directions for the home pager (previous, next or none), each printing as its
 * own name.
 */
package com.talvilia.business.home

sealed class HomePageScrollState {
    data object Previous : HomePageScrollState() {
        override fun toString(): String = "Previous"
    }
    data object Next : HomePageScrollState() {
        override fun toString(): String = "Next"
    }
    data object None : HomePageScrollState() {
        override fun toString(): String = "None"
    }
}
