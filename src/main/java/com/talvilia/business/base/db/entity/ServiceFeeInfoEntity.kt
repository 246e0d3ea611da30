/*
 * Room entity for the service_fee_config table, one row per service fee setup keyed by id. Every
 * column is nullable, so readers must handle missing values. type selects which amount applies:
 * serviceFeePerTable, in hundredths of the currency unit, when type is 1, or serviceFeeRate when
 * type is 2. validType 1 means the validStartTime to validEndTime range limits when the fee
 * applies.
 */
package com.talvilia.business.base.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "service_fee_config")
data class ServiceFeeInfoEntity(

    /**服务费id--主键*/
    @PrimaryKey
    var id: Int?,

    /**
     * 店铺id
     */
    @ColumnInfo(name = "shop_id")
    var shopId: Int?,

    /**
     * 服务费开关状态；  1：开启  0：关闭
     */
    @ColumnInfo(name = "open_status")
    var openStatus: Int?,

    /**
     * 服务费名称
     */
    @ColumnInfo(name = "name")
    var name: String?,

    /**
     * 服务费收取类型：  1：按人数  2：按比例
     */
    @ColumnInfo(name = "type")
    var type: Int?,

    /**
     * 每桌收取的服务费（单位分) type=1 有效
     */
    @ColumnInfo(name = "service_fee_per_table")
    var serviceFeePerTable: Int?,

    /**
     * 服务费收取比例，百分比*100的值  type=2 有效
     */
    @ColumnInfo(name = "service_fee_rate")
    var serviceFeeRate: Int?,

    /**
     * 服务费有效类型：0-不限制时间  1-限制时间
     */
    @ColumnInfo(name = "valid_type")
    var validType: Int?,

    /**
     * 生效时间 yyyy-MM-DD
     */
    @ColumnInfo(name = "valid_start_time")
    var validStartTime: String?,

    /**
     * 结束时间 yyyy-MM-DD
     */
    @ColumnInfo(name = "valid_end_time")
    var validEndTime: String?,

    /**
     * 按周循环方式
     */
    @ColumnInfo(name = "available_week_list")
    var availableWeekList: String?,

    /**
     * 限制收取时间
     */
    @ColumnInfo(name = "open_time_conf")
    var openTimeConf: String?,
)
