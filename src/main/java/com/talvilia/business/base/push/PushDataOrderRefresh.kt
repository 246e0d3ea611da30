/*
 * Holds the payload of a refresh push message; the three checks below sort it by comparing
 * businessType with 1, 2 or 3, so a null or any other code makes all three return false.
 */
package com.talvilia.business.base.push

import java.io.Serializable

/**
 * 推送统一日常通知
 */
class PushDataOrderRefresh : Serializable {
    //取单号
    var takeNo: String? = null

    /**
     * 商铺id
     */
    var shopId: Int? = null

    /**
     * businessType  1：刷新台桌列表 2：刷新快餐列表  3：修改桌号同步档口
     */
    var businessType: Int? = null

    /**
     * 修改桌号同步档口数据
     */
    var modifyTableNoSyncStallData: ModifyTableNoSyncStallData? = null
        /**
         * Code outside this class can read this payload but cannot assign it.
         */
        private set

    /**
     * 是否是台桌刷新
     */
    fun isTableRefresh(): Boolean {
        return businessType == 1
    }

    /**
     * 是否是快餐刷新
     */
    fun isFastOrderRefresh(): Boolean {
        return businessType == 2
    }

    /**
     * 是否是修改桌号推送消息
     */
    fun isTableModifySyncStall(): Boolean {
        // Even when this returns true, modifyTableNoSyncStallData and its table numbers may still
        // be null.
        return businessType == 3
    }
}
