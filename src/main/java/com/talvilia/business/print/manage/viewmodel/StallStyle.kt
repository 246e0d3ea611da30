/*
 * Holds one selectable style option, and isCheck marks whether it is selected.
 */
package com.talvilia.business.print.manage.viewmodel

data class StallStyle(
    val title: String,
    val subTitle: String,
    var isCheck: Boolean
)
