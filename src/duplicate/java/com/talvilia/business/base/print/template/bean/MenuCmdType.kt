package com.talvilia.business.base.print.template.bean

/**
 * Ids for the blocks a template can print, such as headers, amounts, separator lines and footers.
 * Several cover both dine-in and takeout layouts, for example CMD_DINER_COUNT showing guest count
 * or takeout order number. Entries are matched by name or identity only, so renaming one affects
 * every template that uses it. Entries without their own comment stand as named.
 */
enum class MenuCmdType:IMenuCmdType {
    CMD_SHOP_LOGO,//商家logo
    CMD_TITLE,//单据标题
    CMD_TABLE_NO,//桌台号
    CMD_SERIAL_NO,//流水号
    CMD_TYPE,//模式
    CMD_TAKE_NO,//取餐号
    CMD_DINER_COUNT,//堂食到店人数、外卖订单号或序号
    CMD_TABLE,//桌号/外卖序号
    CMD_TABLE_SEPARATE,//主副桌台信息
    CMD_WHOLE_REMARK,//整单备注
    CMD_TIME,//时间
    CMD_CASH_ORDER_NO,//订单号/流水号
    CMD_ORDER_NO,//订单号
    CMD_ZC_OLD_TABLE_NO,//原桌台/主桌台
    CMD_ZC_TABLE_NO,//新桌台/副桌台
    CMD_TC_REASON,//退菜原因
    LOGO, //打印模板的logo
    CMD_CASH_DISCOUNT,//优惠信息 该订单有优惠 见消费记录
    CMD_CASH_CHANGE,//找 0.0;找零
    CMD_REFUND_CASH_AMOUNT,//退款到现金
    CMD_REFUND_AMOUNT,//退款
    CMD_REFUND_REASON,//退款原因
    CMD_SUMPAYABLE,//应收 应收金额，已付。
    CMD_PAY_INFO_LIST,//支付信息
    CMD_PAY_AMOUNT_TOTAL,//支付合计
    CMD_WIPE_ZERO,//抹零 整单 0，整单49
    CMD_CASH_TABLE,//主桌台 主桌台，副桌台
    CMD_SERVICE_FEE,//服务费收费方式
    CMD_JZ_SERVICE_FEE,
    CMD_GK_SERVICE_FEE,
    CMD_AMOUNT,
    CMD_GK_AMOUNT,
    CMD_CASH_TABLE_NO,//桌号
    CMD_CASH_DISH_TOTAL_PRICE_TABLE,//消费列表菜品列表
    CMD_GUEST_NUM,//人数标签
    CMD_PRINT_USER,//打印员
    CMD_PRINT_TIME,//打印时间
    CMD_ORDER_USER,//点单员
    CMD_ORDER_TIME,//点单时间
    CMD_MEMBER,//会员
    CMD_CASHIER,//收银员
    CMD_CHECK_TIME,//结账时间
    CMD_DISCOUNT_AMOUNT,//优惠仅自提最后部分出现
    CMD_SHOP_NAME,//店名，包括单据的备注尾部信息
    CMD_BASE_LINE_1,//点单和结账的第一根线
    CMD_BASE_LINE_2,//点单和结账的第二根线
    CMD_DISH_LINE_1,//各单据的列表线
    CMD_DISCOUNT_LINE_1,//外卖收入的各个优惠
    CMD_DISCOUNT_LINE_2,//实付金额
    CMD_DISCOUNT_LINE_3,
    CMD_DISCOUNT_LINE_4,//商户实收
    CMD_DISCOUNT_LINE_5,//推广服务费
    CMD_BOTTOM_LINE_1,//收银单底部线1
    CMD_BOTTOM_CASH,//收银底部信息
    CMD_TAG_TYPE_INDEX_NO,//牌类标签打印
    CMD_FREE_ORDER_AMOUNT,//免单金额
}
