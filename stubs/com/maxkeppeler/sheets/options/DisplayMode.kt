// Stand-in for Sheets' (com.maxkeppeler.sheets:options, not served) DisplayMode: the list layout the app picks.
package com.maxkeppeler.sheets.options

enum class DisplayMode { LIST }
