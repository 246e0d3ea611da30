/*
 * Prints the shop logo on a receipt when the template allows it. It reads logo.png from the user's
 * home directory, decodes it with Skia and passes both the bitmap and the file to the print
 * builder.
 */
package com.talvilia.business.base.print.template.commands.cash

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuCategory
import com.talvilia.business.base.print.template.bean.MenuExecParams
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.base.IMenuPrintCommand
import com.talvilia.logging.fsLogger
import com.talvilia.printer.migration.PrintBuilder
import java.io.File
import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.Image

class CmdLogo : IMenuPrintCommand {
    override fun write(
        menuCategory: MenuCategory,
        menuType: MenuType,
        printer: PrintBuilder,
        printData: PrintData,
        config: BillStyleSetting,
        params: MenuExecParams?
    ) {
        // A missing shopLogo setting counts as enabled. Only an explicit isPrint of false skips
        // the logo.
        val shopLogo = config.templateSetting?.baseSetting?.shopLogo
        if (shopLogo != null && !shopLogo.isPrint) {
            fsLogger.debug("不打印logo")
            return
        }
        val url = config.shopLogo
        fsLogger.debug("CmdLogo url->$url")
        try {
            // 从文件中读取图片信息
            val bitmapFile = File(System.getProperty("user.home") + "/logo.png")
            // The bytes are decoded into an Image first and then into a Bitmap. If the file is
            // absent or cannot be decoded, the exception is caught below, its stack trace is
            // printed and no logo is printed.
            val bitmap = Bitmap.makeFromImage(Image.makeFromEncoded(bitmapFile.readBytes()))
            fsLogger.debug("bitmap->$bitmap")
            fsLogger.debug("bitmapFile->$bitmapFile")
            printer.bitmap(bitmap, bitmapFile)
        } catch (err: Exception) {
            err.printStackTrace()
        }
    }
}
