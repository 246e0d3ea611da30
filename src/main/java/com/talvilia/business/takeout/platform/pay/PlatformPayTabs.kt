/*
 * Lists the two pay-page tabs, each carrying its display title.
 */
package com.talvilia.business.takeout.platform.pay

enum class PlatformPayTabs(val title: String) {
    QRCODE("会员购买"),
    LOG("购买记录")
}
