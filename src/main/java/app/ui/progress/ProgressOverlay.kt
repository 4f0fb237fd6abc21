/*
 * Counts overlapping show and hide calls and keeps the view visible while the count is above zero.
 * Until setView is called, every call leaves the count untouched.
 */
package app.ui.progress

import android.os.Handler
import android.view.View
import com.fenmelor.pic.util.ui.ProgressBarLayout
import java.util.concurrent.atomic.AtomicInteger

class ProgressOverlay {

    private val pendingCount = AtomicInteger(0)
    private var progressView: View? = null

    private val handler = Handler()

    fun setView(progressView: View) {
        this.progressView = progressView
    }

    fun show(message: String, showCancel: Boolean) {
        progressView?.let {
            (it as ProgressBarLayout).setMessage(message)
        }
        updateCount(+1, showCancel)
    }

    fun hide() {
        updateCount(-1)
    }

    fun reset() {
        updateCount(-pendingCount.get())
    }

    @Synchronized private fun updateCount(delta: Int, showCancel: Boolean = true) {
        progressView?.also {
            // Every change cancels the pending auto-reset, and a new one is posted whenever the
            // count stays positive with showCancel true, so a plain hide also restarts the
            // ten-second timer.
            handler.removeCallbacksAndMessages(null)
            var count = pendingCount.addAndGet(delta)
            // Extra hides clamp at zero: one show followed by two hides leaves 0, not -1.
            if (count < 0) {
                count = 0
                pendingCount.set(0)
            }

            it.visibility = if (count > 0) View.VISIBLE else View.GONE
            // hide the overlay automatically if it stays visible too long
            if (count > 0 && showCancel) {
                handler.postDelayed({
                    reset()
                }, 10 * 1000)
            }
        }
    }
}
