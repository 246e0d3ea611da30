/*
 * Asset path constants for arrow icons and the customer cash-ticket image, visible only inside
 * this module.
 */
package com.talvilia.business.print.manage.res

internal const val Ic_Arrow_Down = "global/ic_arrow_down.png"
internal const val Ic_Arrow_Up = "global/ic_arrow_up.png"
internal const val Ic_Arrow_Right = "global/ic_arrow_right.webp"
internal const val Ic_Arrow_I_Right = "global/i_arrow_r.png"
internal const val Ic_Arrow_I_Left = "global/i_arrow_l.png"
internal const val Ic_Cash_Ticket_Customer = "images/cash_ticket_customer.webp"
