package com.talvilia.business.member.resourse

/**
 * 图片资源相关常量
 */
//resourse name : ic_head.png
const val Ic_Head = "images/ic_head.png"
//resourse name : ic_question.png
const val Ic_Question = "images/ic_question.png"
//resourse name : ic_coupon_bg.png
const val Ic_Coupon_Bg = "images/ic_coupon_bg.png"
//resourse name : ic_arrow_right.png
const val Ic_Arrow_Right = "images/ic_arrow_right.png"
//resourse name : common_close.png
const val Ic_Common_Close = "images/common_close.png"

//resourse name : pay_cash.png
const val Ic_Pay_Cash = "images/pay_cash.png"
//resourse name : pay_scan.png
const val Ic_Pay_Scan = "images/pay_scan.png"
//resourse name : pay_select.png
const val Ic_Pay_Select = "images/pay_select.png"
//resourse name : member_fail_tip.png
const val Ic_Member_Fail_Tip = "images/member_fail_tip.png"
//resourse name : member_op_success.png
const val Ic_Member_op_Success = "images/member_op_success.png"


//扫码支付
const val Base_Img_Scan_Pay = "images/base_img_scan_pay.png"
//微信支付
const val Base_Img_Wechat_Pay = "images/base_wechat_pay.png"
//支付宝支付
const val Base_Img_Alipay_Pay = "images/base_alipay.png"
//银联支付
const val Base_Img_Union_Pay = "images/base_union_pay.png"

//会员查询无搜索数据
const val Member_Empty = "images/member_empty.png"
/**
 * These are plain path strings, so renaming or moving a file under images/ means changing the
 * matching string here.
 */
const val Member_Empty_Left = "images/member_empty_left.png"

//优惠券（删减）
const val ic_coupon_del = "images/ic_coupon_del.png"
//优惠券（增加）
const val ic_coupon_add = "images/ic_coupon_add.png"
