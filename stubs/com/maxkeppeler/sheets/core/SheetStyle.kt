// Stand-in for Sheets' (com.maxkeppeler.sheets, options module not served) SheetStyle: the style the app picks.
package com.maxkeppeler.sheets.core

enum class SheetStyle { BOTTOM_SHEET }
