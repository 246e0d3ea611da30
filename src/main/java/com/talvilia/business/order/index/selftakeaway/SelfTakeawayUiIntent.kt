/*
 * Empty intent type for the self-takeaway screen, carrying no fields or actions.
 */
package com.talvilia.business.order.index.selftakeaway

import com.talvilia.business.base.UiIntent

class SelfTakeawayUiIntent : UiIntent {

}
