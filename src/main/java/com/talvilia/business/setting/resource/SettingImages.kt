/*
 * Keeps the relative paths of image files under images/ as top-level string constants, so every
 * caller shares one spelling of each path.
 */
package com.talvilia.business.setting.resource

/**
 * Each const val is inlined into its callers at compile time, so renaming an image file means
 * changing its string here and rebuilding everything that uses it.
 */
const val Ic_Shop_Setting = "images/setting_shop.png"

const val Ic_Cashier_Setting = "images/set_hd.png"

const val Ic_Device_Setting = "images/set_device.png"

const val Ic_More_Setting = "images/setting_more.png"

const val Ic_Setting_Arrow = "images/set_arrow.png"

const val Ic_Info_Circle = "images/info_circle.png"

const val Ic_Common_Close = "images/common_close.png"

const val Ic_Arrow_Up = "images/arrow_up.png"

const val Ic_Arrow_Left = "images/arrow_left.png"

const val Ic_Arrow_Right = "images/arrow_right.png"

const val Ic_Voice_Play = "images/ic_voice_play.png"

const val Ic_Voice_Pause = "images/ic_voice_pause.png"

const val Ic_Cashier_example = "images/cash_example.png"

const val Ic_Elec_Scale = "images/icon_elec_scale.png"

const val Ic_Quick_Pay_Preview = "images/setting_more_preview.png"

const val Ic_Ctrl_Button_Pre = "images/setting_more_customBg.png"

const val Ic_Ctrl_Button_Sort = "images/setting_more_sort.png"
