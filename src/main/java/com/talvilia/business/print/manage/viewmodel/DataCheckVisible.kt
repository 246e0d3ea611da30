/*
 * Titled item with mutable checked, visible and small-ticket flags.
 */
package com.talvilia.business.print.manage.viewmodel

data class DataCheckVisible(val title: String, var isCheck: Boolean, var isVisible: Boolean, var isSmallTicket: Boolean)
