/*
 * Describes one merchant-settings row in the Room table catering_merchant_setting, keyed by id,
 * with each constructor property bound to a snake_case column through ColumnInfo. Room derives the
 * table schema from these declarations and rebuilds rows by calling the constructor, so every
 * column except screen_image must hold a value. As a data class, instances compare by all fields
 * and are changed through copy rather than mutated. Serializable lets a whole row travel through
 * Java serialization.
 */
package com.talvilia.business.base.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * Deprecation only raises compiler warnings at use sites; Room still treats the class as an entity
 * wherever a database lists it. Any change to a column name, type or nullability alters the
 * schema, which Room accepts only with a new database version and a migration. Renaming a Kotlin
 * property alone is harmless because the column names are fixed strings. Booleans are stored as 0
 * or 1, while the Int-typed switches keep any integer, so making them Boolean would change their
 * column type. The two time strings and the take_flow_no_begin and take_flow_no_end range are
 * stored as given, with no format or ordering check here.
 */
@Deprecated(message = "商户配置不再存表，直接存 Repository")
@Entity(tableName = "catering_merchant_setting")
data class MerchantSettingEntity(
    @PrimaryKey val id: Int,
    @ColumnInfo(name = "auto_clean_table_switch") val autoCleanTableSwitch: Boolean,
    @ColumnInfo(name = "catering_order_voice_switch") val cateringOrderVoiceSwitch: Boolean,
    @ColumnInfo(name = "catering_type") val cateringType: Boolean,
    @ColumnInfo(name = "check_business_report") val checkBusinessReport: Boolean,
    @ColumnInfo(name = "check_customer_pay") val checkCustomerPay: Boolean,
    @ColumnInfo(name = "check_eat_in") val checkEatIn: Boolean,
    @ColumnInfo(name = "check_eat_pack") val checkEatPack: Boolean,
    @ColumnInfo(name = "check_mix_model") val checkMixModel: Boolean,
    @ColumnInfo(name = "check_pay_sucess_push") val checkPaySucessPush: Boolean,
    @ColumnInfo(name = "check_pos_switch") val checkPosSwitch: Boolean,
    @ColumnInfo(name = "check_scan_switch") val checkScanSwitch: Boolean,
    @ColumnInfo(name = "check_self_take") val checkSelfTake: Boolean,
    @ColumnInfo(name = "check_self_waimai") val checkSelfWaiMai: Boolean,
    @ColumnInfo(name = "check_service_fee") val checkServiceFee: Boolean,
    @ColumnInfo(name = "check_shift_push") val checkShiftPush: Boolean,
    @ColumnInfo(name = "check_system_push") val checkSystemPush: Boolean,
    @ColumnInfo(name = "check_tea_fee") val checkTeaFee: Boolean,
    @ColumnInfo(name = "check_voice_push") val checkVoicePush: Boolean,
    @ColumnInfo(name = "clock_table_switch") val clockTableSwitch: Boolean,
    @ColumnInfo(name = "collective_catering_switch") val collectiveCateringSwitch: Int,
    @ColumnInfo(name = "create_time") val createTime: String,
    @ColumnInfo(name = "drop_zero_type") val dropZeroType: Int,
    @ColumnInfo(name = "input_table_no_switch") val inputTableNoSwitch: Boolean,
    @ColumnInfo(name = "merchant_id") val merchantId: String,
    @ColumnInfo(name = "notice_paycode_voice_switch") val noticePayCodeVoiceSwitch: Boolean,
    @ColumnInfo(name = "package_batch_fee") val packageBatchFee: Int,
    @ColumnInfo(name = "package_fee") val packageFee: Int,
    @ColumnInfo(name = "package_fee_switch") val packageFeeSwitch: Boolean,
    @ColumnInfo(name = "print_switch") val printSwitch: Boolean,
    @ColumnInfo(name = "reception_pay_voice_switch") val receptionPayVoiceSwitch: Boolean,
    @ColumnInfo(name = "scan_pay_voice_switch") val scanPayVoiceSwitch: Boolean,
    @ColumnInfo(name = "screen_image") val screenImage: String? = null,
    @ColumnInfo(name = "service_fee") val serviceFee: Int,
    @ColumnInfo(name = "service_fee_type") val serviceFeeType: Boolean,
    @ColumnInfo(name = "shop_collective_catering_switch") val shopCollectiveCateringSwitch: Int,
    @ColumnInfo(name = "shop_id") val shopId: Int,
    @ColumnInfo(name = "shop_local_data_switch") val shopLocalDataSwitch: Int,
    @ColumnInfo(name = "take_flow_no_begin") val takeFlowNoBegin: Int,
    @ColumnInfo(name = "take_flow_no_end") val takeFlowNoEnd: Int,
    @ColumnInfo(name = "takeout_order_voice_switch") val takeOutOrderVoiceSwitch: Boolean,
    @ColumnInfo(name = "tea_fee") val teaFee: Int,
    @ColumnInfo(name = "update_time") val updateTime: String,
    @ColumnInfo(name = "waimai_order_voice_switch") val waiMaiOrderVoiceSwitch: Boolean,
): Serializable
