package com.talvilia.business.base.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * 必选配置集合
 */
@Entity(tableName = "necessity_config")
data class NecessityConfigEntity(
    /**
     * 必选配置组id
     */
    @PrimaryKey
    var id: Int?,

    /**
     * 商户ID
     */
    @ColumnInfo(name = "shop_id") var shopId: Int?,

    /**
     * 必选配置组 状态：1启用 0停用
     */
    @ColumnInfo(name = "state") var state: Int?,

    /**
     * 必选配置组 名称
     */
    @ColumnInfo(name = "config_name") var configName: String?,

    /**
     *  必选配置组 类型 1品牌搭配 2品类搭配 4一品多规格
     */
    @ColumnInfo(name = "type") var type: Int?,

    /**
     * 规则 1必选其一 2必选全部
     */
    @ColumnInfo(name = "rule") var rule: Int?,

    /**
     * 可用时间类型 1长期 2时间段
     */
    @ColumnInfo(name = "available_time_type") var availableTimeType: Int?,

    /**
     * 开始日期 availableTimeType=2 时不可空
     */
    @ColumnInfo(name = "start_date") var startDate: String?,

    /**
     * 结束日期 availableTimeType=2 时不可空
     */
    @ColumnInfo(name = "end_date") var endDate: String?,

    /**
     * 可用星期集合 空表示每天
     */
    @ColumnInfo(name = "available_week_list") var availableWeekList: String?,

    /**
     * 开启时间配置 [{"offset": 1, "start": "00:00","end": "01:00"},...]
     */
    @ColumnInfo(name = "open_time_conf") var openTimeConf: String?

) : Serializable
