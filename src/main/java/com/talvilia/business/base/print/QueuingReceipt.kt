/*
 * Holds the fields printed on a queue-number receipt; each property starts as null and has a
 * private setter, so code outside the class can only read it.
 */
package com.talvilia.business.base.print

/**
 * 排号小票
 */
class QueuingReceipt {
    var type: Int? = null
        private set
    var shopName: String? = null
        private set
    var queuingTime: String? = null
        private set
    var queuingReminder: String? = null
        private set
    var queueNo: String? = null
        private set
    var queueNameAndHumanCount: String? = null
        private set
    var queuingTablesPrompt: String? = null
        private set
    var fixedPrompt: String? = null
        private set
    var customContent: String? = null
        private set
    var scanPrompt: String? = null
        private set
    var qrCodeUrl: String? = null
        private set
}
