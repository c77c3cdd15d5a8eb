package app.util

/** Bytes per second as "12.3 KB/s" (1024 steps). */
fun Long.toSpeedString(): String {
    val units = arrayOf("B", "KB", "MB", "GB", "TB")
    var value = this.toDouble()
    var unit = 0
    while (value >= 1024 && unit < units.size - 1) {
        value /= 1024
        unit++
    }
    return if (unit == 0) "$this B/s" else String.format("%.1f %s/s", value, units[unit])
}
