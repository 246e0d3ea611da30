package com.talvilia.business.sellout

import com.talvilia.business.base.UiIntent

/**
 * Marker class for intents fired by the UI.
 */
class SelloutPageIntent: UiIntent
