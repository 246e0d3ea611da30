/*
 * Builds print elements for 58 and 80 width printers and stores each style choice as a ready-made
 * CSS-style declaration string, such as "font-size:64px;". The companion factories each fix one
 * printType (EMPTY_LINE, TEXT_AND_LINE, IMAGE, TEXT, LINE, TABLE) and pass chosen defaults to the
 * constructor. The constructor's init block turns the enum and nullable arguments into those
 * strings. getPrintDateListFromStringList turns rows of strings into one TABLE per row. Each
 * TABLE's children are TEXT cells, and getWidthSizeString supplies each cell's width share.
 */
package com.talvilia.business.base.driver.print.basic

/**
 * The constructor arguments are plain parameters, not properties, so the property initializers
 * below only hold until init overwrites every one of them. Inside init, `this.name` means the
 * property and a bare name means the parameter.
 */
class DriverPrintData(
    widthType: Int,
    content: String,
    textAlign: Align? = Align.left,
    fontSize: Fontsize? = Fontsize.normal,
    bold: Bold? = Bold.normal,
    printType: String,
    children: List<DriverPrintData>?,
    colSpan: Int? = 1,
    isWrap: Boolean? = true,
    itemWidth: String? = "",
    isContainsUyghur: Boolean? = false,
    otherStyle: String? = "",
) {
    var printType: String = "TEXT"

    var content: String = ""

    var textAlign: String = "text-align:left;" // left（默认）, center, right

    var fontSize: String = "font-size:100px;"

    var fontWeight: String = "font-weight:bold;" // normal（默认）, bold,
    var children: List<DriverPrintData>? = null
    var colSpan: Int = 1;
    var isWrap: Boolean = true;
    var itemWidth: String = ""
    var isContainsUyghur: Boolean = false
    var otherStyle: String = ""

    init {
        this.content = content
        // A null Align is handled together with left, so every input yields one of the three
        // declarations.
        this.textAlign = when (textAlign) {
            Align.center -> "text-align:center;"
            Align.left, null -> "text-align:left;"
            Align.right -> "text-align:right;"
        }
        
        // The pixel size is picked by widthType first and then by Fontsize, and Fontsize.normal or
        // null falls to the small size. For example, widthType 80 with middle gives 64, which
        // becomes "font-size:64px;". Any widthType other than 58 or 80 yields 0, so factories that
        // pass widthType 0 produce "font-size:0px;".
        val realFontSize = when(widthType){
            WIDTH_TYPE_58 -> when(fontSize){
                Fontsize.middle -> FONT_SIZE_MEDIUM_58
                Fontsize.large -> FONT_SIZE_LARGE_58
                else -> FONT_SIZE_SMALL_58
            }
                
            WIDTH_TYPE_80 -> when(fontSize){
                Fontsize.middle -> FONT_SIZE_MEDIUM_80
                Fontsize.large -> FONT_SIZE_LARGE_80
                else -> FONT_SIZE_SMALL_80
            }
            else -> 0
        }
        this.fontSize = "font-size:$realFontSize" + "px;"
        // Only Bold.bold gives bold. Bold.normal and null both give normal, whatever the
        // property's initializer says.
        this.fontWeight = if (bold == Bold.bold) "font-weight:bold;" else "font-weight:normal;"
        this.printType = printType

        this.children = children

        // A null colSpan or isWrap leaves the property at its initializer, 1 or true.
        if(colSpan != null){
            this.colSpan = colSpan
        }

        if(isWrap != null){
            this.isWrap = isWrap
        }

        // Null strings become "", so itemWidth, isContainsUyghur and otherStyle are never null
        // after construction.
        this.itemWidth = itemWidth ?: ""

        this.isContainsUyghur = isContainsUyghur?:false

        this.otherStyle = otherStyle ?: ""
    }

    override fun toString(): String {
        return "DriverPrintData(printType='$printType', content='$content', textAlign='$textAlign', fontSize='$fontSize', fontWeight='$fontWeight', children=$children, colSpan=$colSpan, isWrap=$isWrap, itemWidth='$itemWidth', isContainsUyghur=$isContainsUyghur)"
    }


    /**
     * The two widths share the medium (64) and large (100) pixel sizes and differ only in the
     * small size, 48 against 50.
     */
    companion object {
        const val WIDTH_TYPE_80 = 80
        const val FONT_SIZE_SMALL_80 = 50
        const val FONT_SIZE_MEDIUM_80 = 64
        const val FONT_SIZE_LARGE_80 = 100

        const val WIDTH_TYPE_58 = 58
        const val FONT_SIZE_SMALL_58 = 48
        const val FONT_SIZE_MEDIUM_58 = 64
        const val FONT_SIZE_LARGE_58 = 100

        enum class Align { left, center, right }
        enum class Bold { normal, bold }
        enum class Fontsize { normal, large, middle }

        /**
         * widthType 0 here means this element's font size resolves to 0px, and its content is
         * empty.
         */
        public fun PrintDateEmptyLine(): DriverPrintData {
            return DriverPrintData(
                content = "",
                printType = "EMPTY_LINE",
                textAlign = Align.center,
                fontSize = Fontsize.normal,
                bold = Bold.normal,
                isWrap = true,
                children = null,
                widthType = 0
            )
        }

        /**
         * Unlike PrintDateText, this passes no Uyghur flag, so isContainsUyghur stays false even
         * if the content matches the regex.
         */
        public fun PrintDateTextAndLine(
            content: String,
            widthType: Int,
            textAlign: Align,
            fontSize: Fontsize,
            bold: Bold?
        ): DriverPrintData {
            return DriverPrintData(
                content = content,
                widthType = widthType,
                printType = "TEXT_AND_LINE",
                textAlign = textAlign,
                fontSize = fontSize,
                bold = bold,
                children = null,
            )
        }

        /**
         * Both width types get the same 80% width string, the content string is stored unchanged,
         * and widthType 0 again gives a 0px font size.
         */
        public fun PrintDateImage(content: String, widthType: Int): DriverPrintData {
            val widthSize = if(widthType == WIDTH_TYPE_58) "width:80%;" else "width:80%;"
            return DriverPrintData(
                content = content,
                printType = "IMAGE",
                textAlign = Align.center,
                fontSize = Fontsize.normal,
                bold = Bold.normal,
                isWrap = true,
                itemWidth = widthSize,
                children = null,
                widthType = 0
            )
        }

        public fun PrintDateText(
            content: String,
            widthType: Int,
            textAlign: Align,
            fontSize: Fontsize,
            bold: Bold?
        ): DriverPrintData {
            // The flag is computed from the whole content, and a single matching character is
            // enough to set it.
            val isContainsUyghur = containsUyghur(content)
            return DriverPrintData(
                content = content,
                widthType = widthType,
                printType = "TEXT",
                textAlign = textAlign,
                fontSize = fontSize,
                bold = bold,
                children = null,
                isContainsUyghur = isContainsUyghur
            )
        }

        /**
         * A LINE carries no content, and its font size and weight come from the constructor
         * defaults with widthType 0.
         */
        public fun PrintDateLine(): DriverPrintData {
            return DriverPrintData(
                content = "",
                printType = "LINE",
                textAlign = Align.left,
                children = null,
                widthType = 0
            )
        }

        /**
         * A null list is replaced by an empty ArrayList, so a TABLE's children are never null. Its
         * itemWidth is fixed at 100%.
         */
        public fun PrintDateTable(tableList: List<DriverPrintData>?, isContainsUyghur: Boolean? = false): DriverPrintData {
            return DriverPrintData(
                content = "",
                printType = "TABLE",
                textAlign = Align.left,
                children = tableList ?: ArrayList<DriverPrintData>(),
                widthType = 0,
                itemWidth = "100%",
                isContainsUyghur = isContainsUyghur
            )
        }

        public fun PrintDateTableItem(
            content: String,
            widthType: Int,
            textAlign: Align,
            fontSize: Fontsize,
            bold: Bold,
            colSpan: Int?,
            isWrap: Boolean?,
            itemWidth: String,
            isContainsUyghur: Boolean? = false,
            otherStyle: String? = ""
        ): DriverPrintData {

            // printType is TEXT, so table cells differ from plain text only in the colSpan,
            // isWrap, itemWidth and otherStyle values they carry.
            return DriverPrintData(
                content = content,
                printType = "TEXT",
                textAlign = textAlign,
                fontSize = fontSize,
                bold = bold,
                children = null,
                colSpan = colSpan,
                isWrap = isWrap,
                itemWidth = itemWidth,
                widthType = widthType,
                isContainsUyghur = isContainsUyghur,
                otherStyle = otherStyle
            )

        }
        /**
         * Returns the width pair for cell `index` in a row of `linesNum` cells. Within each case
         * the width percentages add up to 100, for example 40+30+30 for a three-cell row on 58.
         * Any linesNum other than 2, 3 or 4 returns "".
         */
        public fun getWidthSizeString(widthType: Int, fontSize: Fontsize, index: Int, linesNum: Int): String {
            when(widthType){
                WIDTH_TYPE_58 -> {
                    when (linesNum) {
                        // Any index other than 0 gets the second share, including indexes past 1.
                        2 -> return if(index == 0) "max-width:65%;width:65%;" else "max-width:35%;width:35%;"
                        3 -> {
                            return when (index) {
                                0 -> "max-width:40%;width:40%;"
                                1 -> "max-width:30%;width:30%;"
                                else -> "max-width:30%;width:30%;"
                            }
                        }
                        4 -> {
                            // With four cells the split also depends on font size: normal favours
                            // the first column (32%), while the middle and large sizes spread the
                            // width more evenly.
                            if(fontSize == Fontsize.normal) {
                                return when (index) {
                                    0 -> "max-width:32%;width:32%;"
                                    1 -> "max-width:22%;width:22%;"
                                    2 -> "max-width:20%;width:20%;"
                                    else -> "max-width:26%;width:26%;"
                                }
                            } else {
                                return when (index) {
                                    0 -> "max-width:30%;width:30%;"
                                    1 -> "max-width:23%;width:23%;"
                                    2 -> "max-width:23%;width:23%;"
                                    else -> "max-width:24%;width:24%;"
                                }
                            }
                        }
                        else -> return ""
                    }
                }
                WIDTH_TYPE_80 -> {
                    when (linesNum) {
                        // On 80 the first column takes a larger share than on 58, for example 70%
                        // against 65% in two-cell rows.
                        2 -> return if(index == 0) "max-width:70%;width:70%;" else "max-width:30%;width:30%;"
                        3 -> {
                            return when (index) {
                                0 -> "max-width:58%;width:58%;"
                                1 -> "max-width:17%;width:17%;"
                                else -> "max-width:25%;width:25%;"
                            }
                        }
                        4 -> {
                            if(fontSize == Fontsize.normal) {
                                return when (index) {
                                    0 -> "max-width:40%;width:40%;"
                                    1 -> "max-width:19%;width:19%;"
                                    2 -> "max-width:20%;width:20%;"
                                    else -> "max-width:21%;width:21%;"
                                }
                            } else {
                                return when (index) {
                                    0 -> "max-width:36%;width:36%;"
                                    1 -> "max-width:21%;width:21%;"
                                    2 -> "max-width:21%;width:21%;"
                                    else -> "max-width:24%;width:22%;"
                                }
                            }
                        }
                        else -> return ""
                    }
                }
            }
            // Reached only when widthType is neither 58 nor 80.
            return ""
        }

        // 将字符串行转换为表格打印数据
        public fun getPrintDateListFromStringList(
            list: List<Array<String>>?,
            widthType: Int,
            fontSize: Fontsize
        ): List<DriverPrintData> {
            // Each input row becomes exactly one TABLE element, so the output size equals the
            // input size, and a null list gives an empty result.
            val res = mutableListOf<DriverPrintData>()

            // The flag is declared outside the row loop and is only ever OR-ed with new results.
            // After one cell matches, that row's TABLE and every later TABLE are passed true.
            var containsUyghurFlag = false
            list?.forEachIndexed { listIndex: Int, item ->
                var resItem = mutableListOf<DriverPrintData>()
                // Empty strings produce no cell. If they directly follow the first cell, they are
                // counted into its colSpan.
                item.forEachIndexed { index, str ->
                    if(str.length > 0){
                        var colSpan = 1
                        var alignStr = Align.left

                        // Only the first cell can span. For the row ["Total", "", "12.00"], index
                        // 1 is empty, so colSpan becomes 2, and the loop stops at "12.00".
                        if(index == 0) {
                            for (indexJ in (index + 1) until item.size) {
                                if(item[indexJ].length > 0) break
                                colSpan ++
                            }
                        }
                        
                        // Spanning cells and the first cell align left, and every other cell
                        // aligns right. In the example, "12.00" is right-aligned.
                        if(colSpan > 1 || index == 0){
                            alignStr = Align.left
                        }else{
                            alignStr = Align.right
                        }

                        // The width uses the cell's original index and the full row length, empty
                        // cells included. In the example row on 58, "12.00" gets index 2 of 3,
                        // which is 30%. The spanning "Total" gets only index 0's width, 40%.
                        val itemWidth = getWidthSizeString(
                            widthType, fontSize, index, item.size,
                        )

                        val containsUyghur = containsUyghur(str)
                        val otherStyle = getOtherStyle(str)
                        containsUyghurFlag = containsUyghurFlag || containsUyghur
                        // The first row (listIndex 0) gets isWrap false, and all later rows get
                        // true.
                        resItem.add(
                            PrintDateTableItem(
                                content = str,
                                widthType = widthType,
                                colSpan = colSpan,
                                textAlign = alignStr,
                                bold = Bold.normal,
                                fontSize = fontSize,
                                isWrap = listIndex != 0,
                                itemWidth = itemWidth,
                                isContainsUyghur = containsUyghur,
                                otherStyle = otherStyle
                            )
                        )
                    }
                }

                // A row made only of empty strings still adds a TABLE, with an empty children
                // list.
                res.add(PrintDateTable(resItem, containsUyghurFlag))
            }
            return res
        }

        // 是否包含维文
        private fun containsUyghur(text: String): Boolean {
            // The regex matches any single character in the three listed code-point ranges, and
            // containsMatchIn returns true on the first match. It is compiled again on every call.
            val uyghurRegex = Regex("[\u0600-\u06FF\u0750-\u077F\u08A0-\u08FF]")
            return uyghurRegex.containsMatchIn(text)
        }

        // 自定义样式
        private fun getOtherStyle(text: String): String {
            // Returns "" for every input, so every cell built by getPrintDateListFromStringList
            // has an empty otherStyle.
            val otherStyle = ""
            return otherStyle
        }
    }
}
