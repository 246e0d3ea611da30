/*
 * Holds one shop's settings as a single immutable value: on/off switches, some stored as Boolean
 * and some as Int, fee and numbering amounts as Int, and creation and update times as String.
 * Being a data class, it compares by all fields and can be copied or destructured.
 */
package com.talvilia.business.base.data.model.bean

/**
 * Every parameter except screenImage must be given when building an instance, because only
 * screenImage has a default (null). Since every field is a val, changing one setting means using
 * copy, for example copy(printSwitch = false).
 */
data class MerchantSetting(
    val id: Int,
    val merchantId: String,
    val shopId: Int,
    val printSwitch: Boolean,
    val packageFeeSwitch: Boolean,
    val packageFee: Int,
    val packageBatchFee: Int,
    val createTime: String,
    val updateTime: String,
    val cateringType : Boolean,
    val checkCustomerPay : Boolean,
    val checkTeaFee : Boolean,
    val teaFee : Int,
    val checkServiceFee : Boolean,
    val serviceFeeType : Boolean,
    val serviceFee : Int,
    val checkSelfTake : Boolean,
    val checkSelfWaiMai : Boolean,
    val checkEatIn : Boolean,
    val checkEatPack : Boolean,
    val checkBusinessReport : Boolean,
    val checkShiftPush : Boolean,
    val checkSystemPush : Boolean,
    val checkPaySucessPush : Boolean,
    val checkVoicePush : Boolean,
    val checkScanSwitch : Boolean,
    val clockTableSwitch : Boolean,
    val inputTableNoSwitch : Boolean,
    val takeFlowNoBegin : Int,
    val takeFlowNoEnd : Int,
    val dropZeroType : Int,
    val checkPosSwitch : Boolean,
    val checkMixModel : Boolean,
    val scanPayVoiceSwitch : Boolean,
    val receptionPayVoiceSwitch : Boolean,
    val noticePayCodeVoiceSwitch : Boolean,
    val cateringOrderVoiceSwitch : Boolean,
    val takeOutOrderVoiceSwitch : Boolean,
    val screenImage : String? = null,
    val collectiveCateringSwitch : Int,
    val shopCollectiveCateringSwitch : Int,
    val shopLocalDataSwitch : Int,
    val waiMaiOrderVoiceSwitch : Boolean,
    val autoCleanTableSwitch :Boolean
)
