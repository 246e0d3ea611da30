package com.talvilia.business.base.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * 商品价格活动表
 *
 * @property id
 * @property shopId 门店id
 * @property brandId 品牌id
 * @property activityChannelList 活动渠道列表
 * @property activityEndDate 活动结束日期
 * @property activityInvalidDateConfig 失效时间配置
 * @property activityName 活动名称
 * @property showName 展示名称
 * @property activityRuleConfig 规则配置
 * @property activityStartDate 活动开始日期
 * @property activityState 活动状态
 * @property activityTimeConfig 活动时间配置
 * @property activityTimeType 活动时间类型
 * @property activityType 活动类型
 * @property activityValidDayList 活动有效日期列表
 * @property activityValidWeekList 活动有效周列表
 * @property createTime 创建时间
 * @property vipAuthorityOpen vip权益开启
 * @property cashierAutoSelect 收银机是否自动选中
 * @property availableCyclesFlag 可用周期标识
 * @property holidaysNoUsableFlag 节假日不可用标识
 * @property updateTime 更新时间
 * @property relatedGroupShopId 关联团购门店id
 * @property relatedGroupActivityId 关联团购活动id
 * @property activitySource 活动来源
 */
@Entity(tableName = "cashier_sale_activity")
data class CashierSaleActivityEntity (
    /** id */
    @PrimaryKey
    var id: Int?,
    /** 活动渠道列表 */
    @ColumnInfo(name = "activity_channel_list")
    var activityChannelList: String?,
    /** 活动结束日期 */
    @ColumnInfo(name = "activity_end_date")
    var activityEndDate: String?,
    /** 失效时间配置 */
    @ColumnInfo(name = "activity_invalid_date_config")
    var activityInvalidDateConfig: String?,
    /** 活动名称 */
    @ColumnInfo(name = "activity_name")
    var activityName: String?,
    /** 规则配置 */
    @ColumnInfo(name = "activity_rule_config")
    var activityRuleConfig: String?,
    /** 活动开始日期 */
    @ColumnInfo(name = "activity_start_date")
    var activityStartDate: String?,
    /** 活动状态 */
    @ColumnInfo(name = "activity_state")
    var activityState: Int?,
    /** 活动时间配置 */
    @ColumnInfo(name = "activity_time_config")
    var activityTimeConfig: String?,
    /** 活动时间类型 */
    @ColumnInfo(name = "activity_time_type")
    var activityTimeType: Int?,
    /** 活动类型 */
    @ColumnInfo(name = "activity_type")
    var activityType: Int?,
    /** 活动有效周列表 */
    @ColumnInfo(name = "activity_valid_week_list")
    var activityValidWeekList: String?,
    /** 创建时间 */
    @ColumnInfo(name = "create_time")
    var createTime: String?,
    /** 门店id */
    @ColumnInfo(name = "shop_id")
    var shopId: Int?,
    /** 更新时间 */
    @ColumnInfo(name = "update_time")
    var updateTime: String?,
    /** vip权益开启 */
    @ColumnInfo(name = "vip_authority_open")
    var vipAuthorityOpen: Boolean?,
    /** 收银机是否自动选中 */
    @ColumnInfo(name = "cashier_auto_select")
    var cashierAutoSelect: Boolean = false,
    /** 品牌id */
    @ColumnInfo(name = "brand_id")
    var brandId: Int?,
    /** showName */
    @ColumnInfo(name = "show_name")
    var showName: String?,
    /** 可用周期标识 */
    @ColumnInfo(name = "available_cycles_flag")
    var availableCyclesFlag: Int = 1,
    /** 活动有效日期列表 */
    @ColumnInfo(name = "activity_valid_day_list")
    var activityValidDayList: String?,
    /** 节假日不可用标识 */
    @ColumnInfo(name = "holidays_no_usable_flag")
    var holidaysNoUsableFlag: Int?,
    /** 关联团购门店id */
    @ColumnInfo(name = "related_group_shop_id")
    var relatedGroupShopId: Int?,
    /** 关联团购活动id */
    @ColumnInfo(name = "related_group_activity_id")
    var relatedGroupActivityId: Int?,
    /** 活动来源 */
   @ColumnInfo(name = "activity_source")
   var activitySource: Int?
) : Serializable {

    // No-argument constructor that fills every column with an empty value: 0 for Int, "" for
    // String and false for Boolean. The arguments are positional, so they must follow the primary
    // constructor's parameter order exactly. Adding, removing or reordering a column means
    // updating this list too. Some of these values differ from the primary constructor's own
    // defaults. availableCyclesFlag, the 20th argument, is 0 here but defaults to 1 there. So an
    // object built this way is not the same as one built with that parameter omitted. id is 0
    // rather than null here.
    constructor() : this(
        0, "", "", "", "", "", "", 0, "", 0, 0, "", "", 0, "", false, false, 0, "", 0, "", 0, 0, 0, 0
    )

    fun CashierSaleActivityEntity() {}
}
