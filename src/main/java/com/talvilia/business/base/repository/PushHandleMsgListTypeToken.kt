/*
 * Gson type token for reading a JSON array into an ArrayList of String.
 */
package com.talvilia.business.base.repository

import com.google.gson.reflect.TypeToken

class PushHandleMsgListTypeToken : TypeToken<ArrayList<String>>()
