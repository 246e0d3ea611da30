/*
 * Touch-pay callback whose onCall leaves its code and result unused.
 */
package unnamed

import com.talvilia.device.TouchPayManager

class OrderDetailViewModelFullOrderPayCallback : TouchPayManager.TouchPayCallBack {
    override fun onCall(code: Int, result: String?) {

    }


}
