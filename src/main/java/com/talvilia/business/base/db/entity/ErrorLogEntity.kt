package com.talvilia.business.base.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * 报错信息表
 */
@Entity(tableName = "error_log")
data class ErrorLogEntity(
    /**
     * 唯一自增id
     */
    @PrimaryKey(autoGenerate = true) var id: Int?,

    /**
     * 错误标题
     */
    @ColumnInfo(name = "error_title") var errorTitle: String?,

    /**
     * 错误信息
     */
    @ColumnInfo(name = "error_msg") var errorMsg: String?,

    /**
     * 错误时间
     */
    @ColumnInfo(name = "error_time") var errorTime: Long?,

    /**
     * 错误级别：0日志保存，1错误保存和提示，2错误保存直接跳转错误详情页
     */
    @ColumnInfo(name = "error_level") var errorLevel: Int = 0,

    /**
     * 设备sn
     */
    @ColumnInfo(name = "device_sn") var deviceSN: String?,

    /**
     * app version
     */
    @ColumnInfo(name = "app_version") var appVersion: String?,

    /**
     * 包名
     */
    @ColumnInfo(name = "app_package_name") var appPackageName: String?,

    /**
     * 门店ID
     */
    @ColumnInfo(name = "shop_id") var shopId: String?,

    /**
     * 商户ID
     */
    @ColumnInfo(name = "merchant_id") var merchantId: String?,

    /**
     * 是否已经上传离线标识
     */
    @ColumnInfo(name = "offline_flag") var isOfflineFlag: Boolean = false
) : Serializable
