package timer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Ticks on the main thread at a fixed interval, a number of times, then finishes. */
object PeriodicTicker {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Calls onTick with the tick's index (0, 1, 2 ...) every interval ms, count times (until
     * cancelled when count is left out), then onFinish. Cancelling the job stops it without onFinish.
     */
    @JvmStatic
    fun startTimer(count: Int = Int.MAX_VALUE, onTick: (Int) -> Unit, onFinish: () -> Unit, interval: Long): Job =
        scope.launch {
            for (index in 0 until count) {
                onTick(index)
                delay(interval)
            }
            onFinish()
        }

    /** Calls onTick every interval ms (every second by default) until the job is cancelled. */
    @JvmStatic
    fun schedule(interval: Long = 1000L, onTick: () -> Unit): Job =
        startTimer(Int.MAX_VALUE, { onTick() }, {}, interval)

    /** Like startTimer, for frame ticks that need no index. */
    @JvmStatic
    fun startFrameTimer(count: Int, onTick: () -> Unit, onFinish: () -> Unit, interval: Long): Job =
        startTimer(count, { onTick() }, onFinish, interval)
}
