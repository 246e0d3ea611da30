/*
 * Titled item whose checked state can be toggled in place.
 */
package com.talvilia.business.print.manage.viewmodel

data class DataCheck(val title: String, var isCheck: Boolean)
