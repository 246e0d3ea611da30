/*
 * Gson type token for reading a JSON array into an ArrayList of Printer.
 */
package com.talvilia.business.base.repository

import com.talvilia.printer.migration.entity.Printer
import com.google.gson.reflect.TypeToken

class BindPrinterListTypeToken : TypeToken<ArrayList<Printer>>()
