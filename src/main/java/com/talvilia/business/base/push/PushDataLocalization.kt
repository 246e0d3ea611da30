/*
 * A mutable record of pushed data holding type codes, shop, title, content and table numbers; it
 * is built either empty or fully set through the second constructor.
 */
package com.talvilia.business.base.push

import kotlin.jvm.JvmField

class PushDataLocalization
{
    //数据类型
    @JvmField
    var dataType: Int = -1

    // 设备类型
    @JvmField
    var zzgDeviceType: Int = 0

    // 业务类型，1 表示刷新桌号
    private var businessType: Int = 0
    var shopId = 0

    var title: String? = null
    var content: String? = null

    @JvmField
    var tableNumList: List<Int>? = null

    // Is true only when businessType equals 1; neither constructor sets businessType, which starts
    // at 0.
    fun isRefreshTable(): Boolean {
        return businessType == 1
    }

    constructor()
    constructor(
        dataType: Int,
        zzgDeviceType: Int,
        shopId: Int,
        title: String?,
        content: String?,
        tableNumList: List<Int>?,
    )
    {
        this.dataType = dataType
        this.zzgDeviceType = zzgDeviceType
        this.shopId = shopId
        this.title = title
        this.content = content
        this.tableNumList = tableNumList
    }
}
