/*
 * Asset path constants for the arrow, plus/minus and customer ticket icons. Each value is a
 * relative path under global/ or images/ and keeps its own png or webp extension.
 */
package com.talvilia.business.print.manage.res

const val Ic_Arrow_Down = "global/ic_arrow_down.png"
const val Ic_Arrow_Up = "global/ic_arrow_up.png"
const val Ic_Arrow_Right = "global/ic_arrow_right.webp"

const val Ic_Arrow_I_Right = "global/i_arrow_r.png"
const val Ic_Arrow_I_Left = "global/i_arrow_l.png"

const val Ic_Cash_Ticket_Customer = "images/cash_ticket_customer.webp"

const val Ic_Plus_White = "global/ic_plus_white.png"
const val Ic_Minus_White = "global/ic_minus_white.png"
