package layout

/**
 * One picture-in-picture choice: position 0 closes it, 1 top right, 2 bottom right, 3 top left, 4 bottom left.
 * isEnabled means the map overlay stands in for the second video.
 */
class LayoutMode @JvmOverloads constructor(
    var position: Int,
    var iconRes: Int = 0,
    var label: String = "",
    var isEnabled: Boolean = false,
    var isChecked: Boolean = false
) {
    fun getMode(): Int = position

    fun isMapMode(): Boolean = isEnabled
}
