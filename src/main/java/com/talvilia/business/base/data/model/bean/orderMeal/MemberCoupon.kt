package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable
import java.util.Objects

/**
 * 会员优惠券
 *
 * @property groupId 分组ID
 * @property couponTypeDesc 优惠券类型
 * @property couponName 优惠券名称
 * @property thresholdAmountDesc 使用门槛
 * @property couponOverlayFlagDesc 优惠券叠加规则
 * @property faceValue 面值
 * @property totalNum 可用总数
 * @property availableNum 可用数量
 * @property validTimeStr 有效期
 * @property unavailableReasonList 不可使用原因 数组
 * @property available 是否可用
 * @property num 所选指定数量
 * @property showReason 是否显示不可用原因
 */
data class MemberCoupon(
    var groupId: String = "",
    var couponTypeDesc: String = "",
    var couponName: String = "",
    var thresholdAmountDesc: String = "",
    var couponOverlayFlagDesc: String = "",
    var faceValue: String = "",
    var totalNum: Int = 0,
    var availableNum: Int = 0,
    var validTimeStr: String = "",
    var unavailableReasonList: ArrayList<String> = arrayListOf(),
    var available: Boolean = false,
    var num: Int = 0,
    var showReason: Boolean = false
) : Serializable {

    /**
     * Equality compares only groupId, num, available, availableNum, totalNum and showReason, so
     * coupons differing only in names, descriptions, face value, validity or reasons are equal. A
     * non-MemberCoupon argument, or null, returns false.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is MemberCoupon) return false
        return groupId == other.groupId &&
                num == other.num &&
                available == other.available &&
                availableNum == other.availableNum &&
                totalNum == other.totalNum &&
                showReason == other.showReason
    }

    override fun hashCode(): Int {
        // Hashes the same six fields that equals compares, keeping equal coupons in the same hash
        // bucket.
        return Objects.hash(
            groupId, num, available, availableNum, totalNum, showReason
        )
    }

    /**
     * 修改除[num]外的数据
     */
    fun updateExceptNum(data: MemberCoupon) {
        // Copies every field except num, so a selected quantity survives a refresh of the coupon
        // data.
        groupId = data.groupId
        couponTypeDesc = data.couponTypeDesc
        couponName = data.couponName
        thresholdAmountDesc = data.thresholdAmountDesc
        couponOverlayFlagDesc = data.couponOverlayFlagDesc
        faceValue = data.faceValue
        totalNum = data.totalNum
        available = data.available
        availableNum = data.availableNum
        validTimeStr = data.validTimeStr
        // Shares the source's list rather than copying it; later changes to that list show through
        // here.
        unavailableReasonList = data.unavailableReasonList
        // Always resets to false instead of taking the source's value, hiding the unavailable
        // reasons after each update.
        showReason = false
    }

    /**
     * 仅修改[num]
     */
    fun updateNum(data: MemberCoupon) {
        this.num = data.num
    }
}
