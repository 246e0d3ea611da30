/*
 * Maps a stored period dish setting to and from the shape the rest of the app uses, converting it
 * into a PeriodSettingDishDTO. Scalar columns are stored as strings and integer switches. The
 * @Ignore lists are only ever filled in memory. toPeriodSettingDishDTO copies the integer and text
 * fields as they are. It parses date strings with the pattern yyyy-MM-dd and time-of-day strings
 * with HH:mm:ss into Date. It rebuilds the interval and referenced-dish lists as new DTO objects,
 * and any string that fails to parse becomes null in the DTO.
 */
package com.talvilia.business.base.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.talvilia.business.base.data.model.bean.localOrderMeal.PeriodSettingDishDTO
import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * Rows live in period_dish_setting keyed by id. Every column is nullable, and the dates and times
 * stay as text until conversion. The Int switch columns are passed through unchanged, so their
 * meaning is decided by whoever reads the DTO.
 */
@Entity(tableName = "period_dish_setting")
data class PeriodDishSetting(
    @PrimaryKey
    var id: Long?,
    @ColumnInfo(name = "shop_id")
    var shopId: Int?,
    @ColumnInfo(name = "period_name")
    var periodName: String?,
    @ColumnInfo(name = "valid_start_time")
    var validStartTime: String?,
    @ColumnInfo(name = "valid_end_time")
    var validEndTime: String?,
    @ColumnInfo(name = "invalid_start_time")
    var invalidStartTime: String?,
    @ColumnInfo(name = "invalid_end_time")
    var invalidEndTime: String?,
    @ColumnInfo(name = "invalid_time_switch")
    var invalidTimeSwitch: Int?,

    @ColumnInfo(name = "valid_week_time")
    var validWeekTime: String?,
    @ColumnInfo(name = "valid_day_time_switch")
    var validDayTimeSwitch: Int?,
    @ColumnInfo(name = "valid_breakfast_start_time")
    var validBreakfastStartTime: String?,
    @ColumnInfo(name = "valid_breakfast_end_time")
    var validBreakfastEndTime: String?,
    @ColumnInfo(name = "valid_breakfast_time_switch")
    var validBreakfastTimeSwitch: Int?,

    @ColumnInfo(name = "valid_lunch_start_time")
    var validLunchStartTime: String?,
    @ColumnInfo(name = "valid_lunch_end_time")
    var validLunchEndTime: String?,
    @ColumnInfo(name = "valid_lunch_time_switch")
    var validLunchTimeSwitch: Int?,

    @ColumnInfo(name = "valid_dinner_start_time")
    var validDinnerStartTime: String?,
    @ColumnInfo(name = "valid_dinner_end_time")
    var validDinnerEndTime: String?,
    @ColumnInfo(name = "valid_dinner_time_switch")
    var validDinnerTimeSwitch: Int?,
    @ColumnInfo(name = "valid_midnight_start_time")
    var validMidnightStartTime: String?,
    @ColumnInfo(name = "valid_midnight_end_time")
    var validMidnightEndTime: String?,
    @ColumnInfo(name = "valid_midnight_time_switch")
    var validMidnightTimeSwitch: Int?,

    @ColumnInfo(name = "unavailable_time_json")
    var unavailableTimeJson: String?,
    @ColumnInfo(name = "available_time_json")
    var availableTimeJson: String?,

    @ColumnInfo(name = "valid_tea_time_switch")
    var validTeaTimeSwitch: Int?,
    @ColumnInfo(name = "valid_tea_start_time")
    var validTeaStartTime: String?,
    @ColumnInfo(name = "valid_tea_end_time")
    var validTeaEndTime: String?,

    @ColumnInfo(name = "on_sale")
    var onSale: Int?,
    ) : Serializable {

    //    ----------Ignore--------------
    @Ignore
    var refDishList: List<PeriodSettingDishDTO.RefDishInfo>? = ArrayList()

    // Not persisted; toPeriodSettingDishDTO hands this list over with a plain assignment, unlike
    // refDishList and the two time lists, which are rebuilt entry by entry.
    @Ignore
    var dishIds: List<Long>? = ArrayList()

    @Ignore
    var dishId: Long? = null // 不在数据库，在内存里

    // Nothing in this class parses unavailableTimeJson into this list or the other way round; the
    // conversion passes both to the DTO separately, so callers must keep them consistent
    // themselves.
    @Ignore
    var unavailableTimeList: List<PeriodSettingDishDTO.TimeInterval>? = ArrayList()

    // Same relationship to availableTimeJson as unavailableTimeList has to unavailableTimeJson.
    @Ignore
    var availableTimeList: List<PeriodSettingDishDTO.TimeInterval>? = ArrayList()

    // Builds a fresh DTO from the current column values and in-memory lists. It can be called on a
    // row read straight from the database, in which case the @Ignore lists still hold their empty
    // defaults.
    fun toPeriodSettingDishDTO(): PeriodSettingDishDTO {
        // Every one of the 33 constructor arguments is null here, and each field is assigned
        // afterwards, so a field missed below stays null in the DTO.
        val o = PeriodSettingDishDTO(
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null
        )
        o.id = this.id
        o.shopId = this.shopId
        o.periodName = this.periodName
        // Example: a value like "2021-05-01" becomes a Date at midnight in the default time zone,
        // while null or unparseable text gives null.
        o.validStartTime =
            parseDateDay(validStartTime)
        o.validEndTime =
            parseDateDay(validEndTime)
        o.invalidStartTime =
            parseDateDay(invalidStartTime)
        o.invalidEndTime =
            parseDateDay(invalidEndTime)
        o.invalidTimeSwitch = this.invalidTimeSwitch
        o.validWeekTime = this.validWeekTime
        o.validDayTimeSwitch = this.validDayTimeSwitch
        // Example: "08:30:00" becomes a Date on the epoch day at 08:30 in the default time zone.
        // "08:30" without seconds throws ParseException inside the helper and gives null.
        o.validBreakfastStartTime =
            parseDateTime(validBreakfastStartTime)
        o.validBreakfastEndTime =
            parseDateTime(validBreakfastEndTime)
        o.validBreakfastTimeSwitch = this.validBreakfastTimeSwitch
        o.validLunchStartTime =
            parseDateTime(validLunchStartTime)
        o.validLunchEndTime =
            parseDateTime(validLunchEndTime)
        o.validLunchTimeSwitch = this.validLunchTimeSwitch
        o.validDinnerStartTime =
            parseDateTime(validDinnerStartTime)
        o.validDinnerEndTime =
            parseDateTime(validDinnerEndTime)
        o.validDinnerTimeSwitch = this.validDinnerTimeSwitch
        o.validMidnightStartTime =
            parseDateTime(validMidnightStartTime)
        o.validMidnightEndTime =
            parseDateTime(validMidnightEndTime)
        o.validMidnightTimeSwitch = this.validMidnightTimeSwitch
        o.dishId = this.dishId
        o.dishIds = this.dishIds
        o.validTeaTimeSwitch = this.validTeaTimeSwitch
        o.validTeaStartTime =
            parseDateTime(validTeaStartTime)
        o.validTeaEndTime =
            parseDateTime(validTeaEndTime)
        // A null source list stays null, and an empty one becomes a new empty list, so the DTO can
        // tell "unset" from "no intervals".
        o.unavailableTimeList = getUnavailableTimeListPeriodSettingDishDTO()
        o.availableTimeList = getAvailableTimeListPeriodSettingDishDTO()
        o.onSale = this.onSale
        o.unavailableTimeJson = this.unavailableTimeJson
        o.availableTimeJson = this.availableTimeJson
        // Each RefDishInfo is copied into a new object rather than shared. The placeholder
        // constructor arguments are overwritten by the four assignments that follow.
        val list: MutableList<PeriodSettingDishDTO.RefDishInfo> = ArrayList()
        if (this@PeriodDishSetting.refDishList != null) {
            for (refDishInfo in this@PeriodDishSetting.refDishList!!) {
                val refDishInfo2 =
                    PeriodSettingDishDTO.RefDishInfo(null, "", "", "")
                refDishInfo2.dishId = refDishInfo.dishId
                refDishInfo2.dishName = refDishInfo.dishName
                refDishInfo2.sizeName = refDishInfo.sizeName
                refDishInfo2.priceUnitLabelName = refDishInfo.priceUnitLabelName
                list.add(refDishInfo2)
            }
            o.refDishList = list
        } else {
            // A null refDishList stays null instead of turning into an empty list, matching how
            // the time lists are handled.
            o.refDishList = null
        }
        return o
    }

    // Returns null when unavailableTimeList is null; otherwise it returns a new list in the same
    // order, with a new TimeInterval carrying each beginTime and endTime.
    private fun getUnavailableTimeListPeriodSettingDishDTO(): MutableList<PeriodSettingDishDTO.TimeInterval>? {
        val list: MutableList<PeriodSettingDishDTO.TimeInterval> = ArrayList()
        if (this@PeriodDishSetting.unavailableTimeList == null) return null
        for (i in this@PeriodDishSetting.unavailableTimeList!!.indices) {
            val timeInterval = PeriodSettingDishDTO.TimeInterval("", "")
            timeInterval.beginTime = unavailableTimeList!![i].beginTime
            timeInterval.endTime = unavailableTimeList!![i].endTime
            list.add(timeInterval)
        }
        return list
    }

    // Same copy as getUnavailableTimeListPeriodSettingDishDTO, applied to availableTimeList.
    private fun getAvailableTimeListPeriodSettingDishDTO(): MutableList<PeriodSettingDishDTO.TimeInterval>? {
        val list: MutableList<PeriodSettingDishDTO.TimeInterval> = ArrayList()
        if (this@PeriodDishSetting.availableTimeList == null) return null
        for (i in this@PeriodDishSetting.availableTimeList!!.indices) {
            val timeInterval = PeriodSettingDishDTO.TimeInterval("", "")
            timeInterval.beginTime = availableTimeList!![i].beginTime
            timeInterval.endTime = availableTimeList!![i].endTime
            list.add(timeInterval)
        }
        return list
    }

    // String fields are wrapped in single quotes, while numbers and lists are not. Null values
    // print as null through string concatenation, and dishId is not part of the output.
    override fun toString(): String {
        return "PeriodDishSetting{" +
                "id=" + id +
                ", shopId=" + shopId +
                ", periodName='" + periodName + '\'' +
                ", validStartTime='" + validStartTime + '\'' +
                ", validEndTime='" + validEndTime + '\'' +
                ", invalidStartTime='" + invalidStartTime + '\'' +
                ", invalidEndTime='" + invalidEndTime + '\'' +
                ", invalidTimeSwitch=" + invalidTimeSwitch +
                ", validWeekTime='" + validWeekTime + '\'' +
                ", validDayTimeSwitch=" + validDayTimeSwitch +
                ", validBreakfastStartTime='" + validBreakfastStartTime + '\'' +
                ", validBreakfastEndTime='" + validBreakfastEndTime + '\'' +
                ", validBreakfastTimeSwitch=" + validBreakfastTimeSwitch +
                ", validLunchStartTime='" + validLunchStartTime + '\'' +
                ", validLunchEndTime='" + validLunchEndTime + '\'' +
                ", validLunchTimeSwitch=" + validLunchTimeSwitch +
                ", validDinnerStartTime='" + validDinnerStartTime + '\'' +
                ", validDinnerEndTime='" + validDinnerEndTime + '\'' +
                ", validDinnerTimeSwitch=" + validDinnerTimeSwitch +
                ", validMidnightStartTime='" + validMidnightStartTime + '\'' +
                ", validMidnightEndTime='" + validMidnightEndTime + '\'' +
                ", validMidnightTimeSwitch=" + validMidnightTimeSwitch +
                ", unavailableTimeJson='" + unavailableTimeJson + '\'' +
                ", availableTimeJson='" + availableTimeJson + '\'' +
                ", validTeaTimeSwitch=" + validTeaTimeSwitch +
                ", validTeaStartTime='" + validTeaStartTime + '\'' +
                ", validTeaEndTime='" + validTeaEndTime + '\'' +
                ", onSale=" + onSale +
                ", refDishList=" + refDishList +
                ", dishIds=" + dishIds +
                ", unavailableTimeList=" + unavailableTimeList +
                ", availableTimeList=" + availableTimeList +
                '}'
    }

    // Both helpers build a new SimpleDateFormat on every call, so no formatter instance is shared
    // between threads.
    companion object {
        private fun parseDateDay(date: String?): Date? {
            // The default lenient parsing lets out-of-range fields roll over, so month 13 moves
            // into the next year. parse(String) also stops at the end of the pattern, so trailing
            // text after the day is ignored rather than rejected.
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            if (date == null) return null
            try {
                return sdf.parse(date)
            } catch (e: ParseException) {
                // A parse failure is only printed, and the caller receives null exactly as for a
                // missing value.
                e.printStackTrace()
            }
            return null
        }

        private fun parseDateTime(date: String?): Date? {
            // Only hour, minute and second are parsed, so the resulting Date keeps the epoch day.
            // Lenient parsing turns "25:00:00" into 01:00 on the following day instead of failing.
            val sdf = SimpleDateFormat("HH:mm:ss")
            if (date == null) {
                return null
            }
            try {
                return sdf.parse(date)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return null
        }
    }
}
