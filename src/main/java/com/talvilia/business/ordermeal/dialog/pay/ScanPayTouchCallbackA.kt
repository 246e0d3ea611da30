package com.talvilia.business.ordermeal.dialog.pay

import com.talvilia.device.TouchPayManager

/**
 * Touch-pay callback whose onCall ignores the code and result it receives.
 */
class ScanPayTouchCallbackA : TouchPayManager.TouchPayCallBack {
    override fun onCall(code: Int, result: String?) {
        // 回调结果不做处理
    }
}
