/*
 * Constant asset paths for the order assistant background image and two VIP icons.
 */
package com.talvilia.business.market.center.res

const val Ic_Order_Assistant_Bg = "orderassistant/bg_left_order_assistant.webp"
const val Ic_Vip_fire = "orderassistant/vip_fire.png"
const val Ic_Vip_Normal = "orderassistant/vip_normal.png"
