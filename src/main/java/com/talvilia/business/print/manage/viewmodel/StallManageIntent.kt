/*
 * Marker interface for stall management intents, extending UiIntent with no members.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.UiIntent

interface StallManageIntent : UiIntent
