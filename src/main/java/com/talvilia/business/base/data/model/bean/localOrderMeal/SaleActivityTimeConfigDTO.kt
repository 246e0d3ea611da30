/*
 * Holds a sale activity's schedule as nullable, mutable fields: a type code, weekday numbers,
 * start and end date strings, daily time windows and invalid date ranges. Nested TimeConfig and
 * InvalidDateConfig each hold a start and end string pair. Nothing here parses or checks these
 * values.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal

class SaleActivityTimeConfigDTO(
    var activityTimeType: Int? = null,
    var activityValidWeekList: List<Int>? = null,
    var activityStartDate: String? = null,
    var activityEndDate: String? = null,
    var timeConfigList: List<TimeConfig?>? = null,
    var invalidDateConfigList: List<InvalidDateConfig>? = null
) {

    /**
     * Nested entries print through their own toString, and a null list prints as null.
     */
    override fun toString(): String { return "SaleActivityTimeConfigDTO{activityTimeType=$activityTimeType, activityValidWeekList=$activityValidWeekList, activityStartDate=$activityStartDate, activityEndDate=$activityEndDate, timeConfigList=$timeConfigList, invalidDateConfigList=$invalidDateConfigList}" }

    /**
     * Entries of timeConfigList may themselves be null, since the list is typed List<TimeConfig?>.
     */
    class TimeConfig(
        var activityStartTime: String? = null,
        var activityEndTime: String? = null
        ) {
        override fun toString(): String {
            // Values are wrapped in quotes, so an unset time prints as 'null', unlike the unquoted
            // fields of the outer class.
            return "TimeConfig{activityStartTime='$activityStartTime', activityEndTime='$activityEndTime'}"
        }
    }

    /**
     * Holds an excluded date range as two strings; nothing checks that the start comes before the
     * end.
     */
    class InvalidDateConfig(
        var activityInvalidStartDate: String? = null,
        var activityInvalidEndDate: String? = null
        ) {
        override fun toString(): String {
            return "InvalidDateConfig{activityInvalidStartDate='$activityInvalidStartDate', activityInvalidEndDate='$activityInvalidEndDate'}"
        }
    }
}
