// Stand-in for Sheets' (com.maxkeppeler.sheets:options, not served) Option: a text (or text resource) with an
// optional icon.
package com.maxkeppeler.sheets.options

class Option private constructor(val iconRes: Int, val textRes: Int, val text: String?) {
    constructor(textRes: Int) : this(0, textRes, null)
    constructor(text: String) : this(0, 0, text)
    constructor(iconRes: Int, text: String) : this(iconRes, 0, text)
}
