package com.talvilia.business.base.print

/**
 * @Description: 预定、 订金、退款 小票
 */
class BookReceipt {
    // 小票类型
    var type: Int? = null
        /**
         * Setter is private, so nothing outside this class can assign it; all fields stay null
         * unless filled by reflection-based deserialization.
         */
        private set

    // 店名
    var shopName: String? = null
        private set

    // 预定时间
    var bookTime: String? = null
        private set

    // 预定单号
    var bookNo: String? = null
        private set

    // 姓名
    var customerName: String? = null
        private set

    // 台数
    var tableCount: Int? = null
        private set

    // 区域 台号 List
    var tableInfoList: List<TableInfo>? = null
        private set

    // 预定创建时间
    var bookCreateTime: String? = null
        private set

    // 预定备注
    var bookRemark: String? = null
        private set

    // 操作人
    var operator: String? = null
        private set

    // 退款时间
    var bookRefundTime: String? = null
        private set

    // 退款原因
    var bookRefundReason: String? = null
        private set

    // 转换之后的预定状态描述
    var bookStateString: String? = null
        private set


    // 区域 台号
    class TableInfo {
        /**
         * Each entry pairs one region with the table numbers inside it, so a booking spanning
         * regions needs several entries.
         */
        var region: String? = null
            private set
        //台号
        var tableNos: List<String>? = null
            private set
    }
}
