/*
 * Holds string constants that name image resources by relative path, grouped by folder prefix:
 * ticket, setting, personal and message. Each value is only a path string, and nothing here checks
 * that the file exists. A renamed or moved image must therefore be updated here to keep matching.
 */
package com.talvilia.business.base.res

/**
 * Ticket-folder paths mix .webp and .png extensions, so each extension must match the file
 * exactly; do not assume one format per folder.
 */
const val Ic_Cash_Ticket_Customer = "ticket/cash_ticket_customer.webp"

const val Ic_Cash_Pre = "ticket/cash_pre.webp"

const val Ic_Cash_Settle = "ticket/cash_settle.webp"

const val Ic_Waimai_Customer = "ticket/waimai_customer.png"

const val Ic_Waimai_Merchant =  "ticket/waimai_merchant.png"

const val Ic_Cash_Refund = "ticket/cash_refund.webp"

const val Ic_Deposit_Certificate = "ticket/deposit_certificate.png"

const val Ic_Deposit_Refund_Certificate = "ticket/deposit_refund_certificate.png"

const val Ic_Pre_Order = "ticket/pre_order.png"

const val Ic_Kitchen_Whole = "ticket/kitchen_whole.webp"

const val Ic_Kitchen_Refund = "ticket/kitchen_refund.webp"

const val Ic_Kitchen_Urge = "ticket/kitchen_urge.png"

const val Ic_Kitchen_Server = "ticket/kitchen_server.png"

const val Ic_Kitchen_Change_Dish = "ticket/kitchen_change_dish.png"

const val Ic_Kitchen_Change_Table = "ticket/kitchen_change_table.png"

const val Ic_Waimai_Kitchen = "ticket/waimai_kitchen.png"

const val Ic_Waimai_Kitchen_Urge = "ticket/waimai_kitchen_urge.png"

const val Ic_Waimai_Kitchen_Refund = "ticket/waimai_kitchen_refund.png"

const val Ic_Tag_Make =  "ticket/tag_make.webp"

const val Ic_Tag_Waimai_Make = "ticket/tag_waimai_make.webp"

const val Ic_Business_Collection_Stat = "ticket/business_collection_stat.png"

// 收款方式图标
const val Ic_Pay_Scan: String = "setting/setting_more_payScan.png"
/**
 * Payment icons share the setting_more_pay prefix followed by a suffix whose case varies (RMB is
 * upper case), so keep each path's exact spelling.
 */
const val Ic_Pay_Member: String = "setting/setting_more_payMember.png"
const val Ic_Pay_Rmb: String = "setting/setting_more_payRMB.png"
const val Ic_Pay_Save: String = "setting/setting_more_paySave.png"
const val Ic_Pay_Meituan: String = "setting/setting_more_payMeituan.png"
const val Ic_Pay_Douyin: String = "setting/setting_more_payDouyin.png"
const val Ic_Pay_Credit: String = "setting/setting_more_payCredit.png"
const val Ic_Pay_Deposit: String = "setting/setting_more_payDeposit.png"

/**
 * The Kotlin prefix (Ic_, Icon_ or Bg_) does not decide the folder; these all point into
 * personal/.
 */
const val Ic_Login_Shop = "personal/ic_login_shop.png"
const val Ic_User_Logged_In = "personal/ic_user_logged_in.webp"

const val Ic_Waimai_Member_Open = "personal/ic_waimai_member_open.png"
const val Ic_Waimai_Member = "personal/ic_waimai_member.png"
const val Ic_Market_Member_Open = "personal/ic_market_member_open.png"
const val Ic_Market_Member_Renewal = "personal/ic_market_member_renewal.png"
const val Ic_Data_Update = "personal/ic_data_update.png"
const val Icon_Personal_App_Update = "personal/icon_personal_app_update.png"
const val Icon_Personal_Hd_Info = "personal/icon_personal_hd_info.png"
const val Icon_Personal_App_Download = "personal/icon_personal_app_download.png"
const val Icon_Personal_Online = "personal/icon_personal_online.webp"
const val Icon_Arrow_Right = "personal/icon_arrow_right.png"
const val Bg_Logo_Gray = "personal/bg_logo_gray.webp"
const val Bg_Personal_Phone = "personal/bg_personal_phone.png"

/**
 * Message-folder files use short names with no ic_ prefix, unlike the personal folder.
 */
const val Ic_Back_Message = "message/back.png"
const val Ic_Empty_Message = "message/empty.png"
const val Ic_Meituan_Message = "message/meituan.png"
const val Ic_Eleme_Message = "message/eleme.png"
