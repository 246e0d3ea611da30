/*
 * Empty intent type; handleIntent in the view model ignores it.
 */
package com.talvilia.business.activate.index

import com.talvilia.business.base.UiIntent

class ActivateIndexUiIntent : UiIntent {
}
