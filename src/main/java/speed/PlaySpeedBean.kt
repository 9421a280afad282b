package speed

/**
 * The playback speeds offered (labels and ratios, in step) and the selected one (index). show:
 * the options were asked for to be shown in the speed grid.
 */
class PlaySpeedBean(val labels: MutableList<String>, val speeds: List<Float>, var index: Int, val show: Boolean) {
    fun select(position: Int) {
        index = position
    }
}
