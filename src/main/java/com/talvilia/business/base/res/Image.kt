/*
 * Defines string constants holding relative image paths, grouped by folder: ticket images for
 * cash, takeaway, deposit and kitchen tickets, setting images for payment types, personal-page
 * images and message-page images. Each value is only a path, so whatever loads it must find a file
 * at exactly that path, including its .webp or .png extension, which differs from entry to entry.
 */
package com.talvilia.business.base.res

/**
 * These are cash, takeaway, deposit and pre-order ticket images, all under ticket/.
 */
const val Ic_Cash_Ticket_Customer = "ticket/cash_ticket_customer.webp"
const val Ic_Cash_Pre = "ticket/cash_pre.webp"
const val Ic_Cash_Settle = "ticket/cash_settle.webp"
const val Ic_Waimai_Customer = "ticket/waimai_customer.png"
const val Ic_Waimai_Merchant = "ticket/waimai_merchant.png"
const val Ic_Cash_Refund = "ticket/cash_refund.webp"
const val Ic_Deposit_Certificate = "ticket/deposit_certificate.png"
const val Ic_Deposit_Refund_Certificate = "ticket/deposit_refund_certificate.png"
const val Ic_Pre_Order = "ticket/pre_order.png"

/**
 * These are kitchen ticket images, including the takeaway kitchen variants and the two tag images
 * for preparation methods.
 */
const val Ic_Kitchen_Whole = "ticket/kitchen_whole.webp"
const val Ic_Kitchen_Refund = "ticket/kitchen_refund.webp"
const val Ic_Kitchen_Urge = "ticket/kitchen_urge.png" //催菜单
const val Ic_Kitchen_Server = "ticket/kitchen_server.png" //服务员赠送
const val Ic_Kitchen_Change_Dish = "ticket/kitchen_change_dish.png" //换菜
const val Ic_Kitchen_Change_Table = "ticket/kitchen_change_table.png" //换桌
const val Ic_Waimai_Kitchen = "ticket/waimai_kitchen.png" //外卖
const val Ic_Waimai_Kitchen_Urge = "ticket/waimai_kitchen_urge.png" //外卖催菜单
const val Ic_Waimai_Kitchen_Refund = "ticket/waimai_kitchen_refund.png" //外卖退单
const val Ic_Tag_Make = "ticket/tag_make.webp" //做法
const val Ic_Tag_Waimai_Make = "ticket/tag_waimai_make.webp" //外卖做法

const val Ic_Business_Collection_Stat = "ticket/business_collection_stat.png" //营业收款统计

//setting_payType_result
const val Ic_Pay_Scan = "setting/setting_more_payScan.png" //扫呗聚合支付
/**
 * These are payment-type images under setting/. File names keep mixed case such as payRMB, so the
 * path's case must match the stored file on a case-sensitive file system.
 */
const val Ic_Pay_Member = "setting/setting_more_payMember.png" //会员支付/卡扣
const val Ic_Pay_Rmb = "setting/setting_more_payRMB.png" //立即收款
const val Ic_Pay_Save = "setting/setting_more_paySave.png" //存酒
const val Ic_Pay_Meituan = "setting/setting_more_payMeituan.png" //美团
const val Ic_Pay_Douyin = "setting/setting_more_payDouyin.png" //抖音
const val Ic_Pay_Credit = "setting/setting_more_payCredit.png" //赊账
const val Ic_Pay_Deposit = "setting/setting_more_payDeposit.png" //储值存酒
/**
 * Unlike its neighbours, this constant is written in lower case and points to a cash_all_right
 * file instead of a payX file.
 */
const val ic_pay_cash_all_right = "setting/setting_more_cash_all_right.png"

/**
 * These are personal-page images under personal/, mixing .png and .webp files.
 */
const val Ic_Login_Shop = "personal/ic_login_shop.png"
const val Ic_User_Logged_In = "personal/ic_user_logged_in.webp"
const val Ic_Waimai_Member_Open = "personal/ic_waimai_member_open.png"
const val Ic_Waimai_Member = "personal/ic_waimai_member.png"
const val Ic_Market_Member_Open = "personal/ic_market_member_open.png"
const val Ic_Market_Member_Renewal = "personal/ic_market_member_renewal.png"
const val Ic_Data_Update = "personal/ic_data_update.png"
const val Icon_Personal_App_Update = "personal/icon_personal_app_update.png" //APP升级
const val Icon_Personal_Hd_Info = "personal/icon_personal_hd_info.png" //传产信息
const val Icon_Personal_App_Download = "personal/icon_personal_app_download.png" //应用下载
const val Icon_Personal_Online = "personal/icon_personal_online.webp" //在线咨询

/**
 * The arrow and background images share the personal/ folder.
 */
const val Icon_Arrow_Right = "personal/icon_arrow_right.png"

const val Bg_Logo_Gray = "personal/bg_logo_gray.webp"
const val Bg_Personal_Phone = "personal/bg_personal_phone.png"


/**
 * These are message-page images under message/, with a separate file for each delivery platform's
 * messages.
 */
const val Ic_Back_Message = "message/back.png" //返回按钮
const val Ic_Empty_Message = "message/empty.png" //空消息占位
const val Ic_Meituan_Message = "message/meituan.png" //美团消息
const val Ic_Eleme_Message = "message/eleme.png" //饿了么消息
const val Ic_JD_Message = "message/jd.png" //京东消息
