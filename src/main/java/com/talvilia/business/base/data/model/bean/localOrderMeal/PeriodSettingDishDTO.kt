/*
 * Describes one dish time-period setting. It holds an overall validity range, an optional
 * exclusion range, and per-meal windows (breakfast, lunch, tea, dinner, midnight), each paired
 * with an Int switch. It also holds the linked dishes and the sale and no-sale windows. Fastjson
 * can read every property from JSON, but id, shopId, periodName, dishIds and dishId carry
 * serialize = false, so they are dropped when the object is written back to JSON. The sale windows
 * exist twice, as TimeInterval lists and as Json strings, and nothing in this class converts
 * between the two. The androidx @Size limits are lint hints and are not checked at run time.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal

import androidx.annotation.Size

import com.alibaba.fastjson.annotation.JSONField

import org.jetbrains.annotations.NotNull

import java.io.Serializable
import java.util.Date

/**
 * 自定义时间
 */
class PeriodSettingDishDTO (
    @JSONField(serialize = false) //不参与序列化
    var id: Long?,//主鍵ID
    @JSONField(serialize = false) var shopId: Int?,//门店Id
    @JSONField(serialize = false) @NotNull("\u8bf7\u81f3\u5c11\u8f93\u5165\u65f6\u6bb5\u540d\u79f0") var periodName: String?, //时段的名称
    @NotNull("\u6709\u6548\u65e5\u671f\u5f00\u59cb\u65f6\u95f4\u4e0d\u80fd\u4e3a\u7a7a") var validStartTime: Date?,//有效期开始时间
    @NotNull("\u6709\u6548\u65e5\u671f\u7ed3\u675f\u65f6\u95f4\u4e0d\u80fd\u4e3a\u7a7a") var validEndTime: Date?,//有效期结束时间
    var invalidStartTime: Date?,//排除时间开始
    var invalidEndTime: Date?,//排除时间结束
    @NotNull("\u6307\u5b9a\u65e5\u671f\u4e0d\u53ef\u7528\u65f6\u95f4\u5f00\u5173\u4e0d\u80fd\u4e3a\u7a7a") var invalidTimeSwitch: Int?,//排除时间开关
    var validWeekTime: String?,//日期设置
    @NotNull("\u5168\u5929\u662f\u5426\u6709\u6548\u5f00\u5173\u4e0d\u80fd\u4e3a\u7a7a") var validDayTimeSwitch: Int?,//全天有效时段开关
    var validBreakfastStartTime: Date?,//早餐时间段开始时间
    var validBreakfastEndTime: Date?,//早餐时间段结束时间
    @NotNull("\u65e9\u9910\u65f6\u95f4\u662f\u5426\u6709\u6548\u5f00\u5173\u4e0d\u80fd\u4e3a\u7a7a") var validBreakfastTimeSwitch: Int?,//早餐时间段有效开关
    var validLunchStartTime: Date?,//午餐时段开始时间
    var validLunchEndTime: Date?,//午餐时段结束时间
    @NotNull("\u4e2d\u9910\u65f6\u95f4\u662f\u5426\u6709\u6548\u5f00\u5173\u4e0d\u80fd\u4e3a\u7a7a") var validLunchTimeSwitch: Int?,//午餐时段有效开关
    var validDinnerStartTime: Date?,//晚餐时段开始时间
    var validDinnerEndTime: Date?,//晚餐时段结束时间
    @NotNull("\u665a\u9910\u65f6\u95f4\u662f\u5426\u6709\u6548\u5f00\u5173\u4e0d\u80fd\u4e3a\u7a7a") var validDinnerTimeSwitch: Int?,//晚餐时段有效开关
    var validMidnightStartTime: Date?,//宵夜时段开始时间
    var validMidnightEndTime    : Date?,//宵夜时段结束时间
    @NotNull("\u591c\u5bb5\u65f6\u95f4\u662f\u5426\u6709\u6548\u5f00\u5173\u4e0d\u80fd\u4e3a\u7a7a") var validMidnightTimeSwitch: Int?,//宵夜时段有效开关
    @JSONField(serialize = false) var dishIds: List<Long?>?,//菜品Id
    var refDishList: List<RefDishInfo?>?,//菜品集合


    @JSONField(serialize = false) var dishId: Long?,//菜品id
    var validTeaTimeSwitch: Int?,//下午茶时间段有效开关
    var validTeaStartTime: Date?,//下午茶开始时间
    var validTeaEndTime: Date?,//下午茶结束时间

    @Size(max = 20) var unavailableTimeList: MutableList<TimeInterval>?,//不可售时间
    @Size(max = 20) var availableTimeList: MutableList<TimeInterval>?,//可售时间
    var onSale: Int?,//售卖状态

    var unavailableTimeJson: String?,//不可售时间
    var availableTimeJson: String?,//可售时间
) : Serializable {
    // Lists every constructor property in declaration order, so a new property must be added here
    // by hand or it will be missing from logs. String properties are wrapped in single quotes and
    // nulls become the text null. An all-null instance therefore starts
    // PeriodSettingDishDTO{id=null, shopId=null, periodName='null', and a null name looks the same
    // as the literal text null.
    override fun toString(): String {
        // Lists and nested objects are appended through their own toString, so refDishList and the
        // two time lists print in the RefDishInfo and TimeInterval formats below. Fields marked
        // serialize = false still appear here.
        return "PeriodSettingDishDTO{" +
                "id=" + id +
                ", shopId=" + shopId +
                ", periodName='" + periodName + '\'' +
                ", validStartTime=" + validStartTime +
                ", validEndTime=" + validEndTime +
                ", invalidStartTime=" + invalidStartTime +
                ", invalidEndTime=" + invalidEndTime +
                ", invalidTimeSwitch=" + invalidTimeSwitch +
                ", validWeekTime='" + validWeekTime + '\'' +
                ", validDayTimeSwitch=" + validDayTimeSwitch +
                ", validBreakfastStartTime=" + validBreakfastStartTime +
                ", validBreakfastEndTime=" + validBreakfastEndTime +
                ", validBreakfastTimeSwitch=" + validBreakfastTimeSwitch +
                ", validLunchStartTime=" + validLunchStartTime +
                ", validLunchEndTime=" + validLunchEndTime +
                ", validLunchTimeSwitch=" + validLunchTimeSwitch +
                ", validDinnerStartTime=" + validDinnerStartTime +
                ", validDinnerEndTime=" + validDinnerEndTime +
                ", validDinnerTimeSwitch=" + validDinnerTimeSwitch +
                ", validMidnightStartTime=" + validMidnightStartTime +
                ", validMidnightEndTime=" + validMidnightEndTime +
                ", validMidnightTimeSwitch=" + validMidnightTimeSwitch +
                ", dishIds=" + dishIds +
                ", refDishList=" + refDishList +
                ", dishId=" + dishId +
                ", validTeaTimeSwitch=" + validTeaTimeSwitch +
                ", validTeaStartTime=" + validTeaStartTime +
                ", validTeaEndTime=" + validTeaEndTime +
                ", unavailableTimeList=" + unavailableTimeList +
                ", availableTimeList=" + availableTimeList +
                ", onSale=" + onSale +
                ", unavailableTimeJson='" + unavailableTimeJson + '\'' +
                ", availableTimeJson='" + availableTimeJson + '\'' +
                '}'
    }

    // Serializable like its holder, but not a data class, so equality is by reference. Unlike
    // TimeInterval, it has no default values, so every field must be passed when constructing it.
    class RefDishInfo(var dishId: Long?,var dishName: String?,var sizeName: String?, var priceUnitLabelName: String?) : Serializable {
        /**
         * Uses the same quoting as the outer toString: dishId is printed bare, the three names in
         * single quotes, and nulls as null.
         */
        override fun toString(): String {
            return "RefDishInfo{" +
                    "dishId=" + dishId +
                    ", dishName='" + dishName + '\'' +
                    ", sizeName='" + sizeName + '\'' +
                    ", priceUnitLabelName='" + priceUnitLabelName + '\'' +
                    '}'
        }
    }

    // Both fields default to empty strings, so an instance can be built with no arguments and its
    // times are never null. As a data class, two intervals with equal begin and end strings are
    // equal, so contains and remove on the time lists match by value.
    data class TimeInterval( var beginTime: String = "", var endTime: String ="") : Serializable {
        /**
         * Replaces the generated data class format; beginTime b and endTime e yield
         * TimeInterval{beginTime='b', endTime='e'}.
         */
        override fun toString(): String {
            return "TimeInterval{" +
                    "beginTime='" + beginTime + '\'' +
                    ", endTime='" + endTime + '\'' +
                    '}'
        }
    }
}
