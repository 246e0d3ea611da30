/*
 * Selectable row with left title, optional left subtitle and right title; only select can change
 * after construction.
 */
package com.talvilia.business.base.data.model.bean

data class DataList(
    val leftTitle: String,
    var select: Boolean,
    val leftSub: String = "",
    val rightTitle: String = ""
)
