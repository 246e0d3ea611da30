package com.talvilia.business.ordermeal.dialog.pay

enum class PayingShowState {
    // 支付中 | 取消支付 | 支付失败
    Paying, Canceled, Failed
}
