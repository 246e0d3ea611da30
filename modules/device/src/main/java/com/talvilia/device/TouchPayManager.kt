// STAND-IN: there is no touch-pay (face / card) payment terminal on this machine. This stand-in
// for its service never takes a payment: a started service waits, and stopping it answers unpaid.
package com.talvilia.device

import com.talvilia.logging.fsLogger

class TouchPayManager private constructor() {

    interface TouchPayCallBack {
        /**
         * The default body does nothing, so implementers override it only when they need the
         * answer.
         */
        fun onCall(code: Int, result: String?) {}
    }

    /** The amount the running service waits for, null when stopped. */
    var waitingAmount: String? = null
        private set

    @Synchronized
    fun startService(amount: String, callBack: TouchPayCallBack) {
        // callBack is not kept and only the amount is recorded; a repeat start with the same
        // amount is not logged again.
        if (waitingAmount != amount) fsLogger.debug("[TouchPay] waiting for {}", amount)
        waitingAmount = amount
    }

    /** Stops the service; [callBack] hears that nothing was paid. */
    @Synchronized
    fun stopService(callBack: TouchPayCallBack) {
        val amount = waitingAmount
        waitingAmount = null
        // Answers even when no service ran, with a null amount in that case; the callback runs
        // while the lock is held.
        callBack.onCall(CODE_UNPAID, amount)
    }

    companion object {
        const val CODE_UNPAID = 1

        @JvmField
        val instance = TouchPayManager()

        @JvmStatic
        fun getInstance(): TouchPayManager = instance
    }
}
