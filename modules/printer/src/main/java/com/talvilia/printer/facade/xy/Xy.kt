/*
 * Binds the XY brand key to the shared ESC/POS connector, searcher and output. Until these
 * register calls run, XY printers fail to connect and get no output.
 */
package com.talvilia.printer.facade.xy

import com.talvilia.printer.common.manager.connector.ConnectorManager
import com.talvilia.printer.common.manager.connector.EscPosConnector
import com.talvilia.printer.common.manager.searcher.EscPosSearcher
import com.talvilia.printer.common.manager.searcher.SearcherManager
import com.talvilia.printer.common.output.EscPosOutput
import com.talvilia.printer.common.output.OutputManager
import com.talvilia.printer.migration.print.PrinterBrand

// XY printers take ESC/POS over USB or the network, like the other brands here.

object XyConnector {
    /**
     * Registering again simply replaces the earlier connector for this key.
     */
    fun register() = ConnectorManager.getInstance().register(PrinterBrand.XY.key, EscPosConnector)
}

object XySearcher {
    /**
     * The searcher is shared with other brands, and SearcherManager asks it only once per search.
     */
    fun register() = SearcherManager.getInstance().register(PrinterBrand.XY.key, EscPosSearcher)
}

object XyOutput {
    /**
     * The EscPosOutput constructor is the factory; OutputManager calls it with each new connection
     * cache.
     */
    fun register() = OutputManager.getInstance().register(PrinterBrand.XY.key, ::EscPosOutput)
}
