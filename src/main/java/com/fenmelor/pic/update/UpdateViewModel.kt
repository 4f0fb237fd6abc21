/*
 * Runs an update sequence that downloads only when the core step returns 1 and always finishes; an
 * inner listener reports download progress by updating avance and posting it.
 */
package com.fenmelor.pic.update

import com.fenmelor.pic.services.HttpRequest
import com.fenmelor.pic.util.FormatUtil

class UpdateViewModel {
    private suspend fun runStartUpdate() {
        loadSettings()
        // Any result other than 1 skips the download, but finishUpdate still runs.
        if (startUpdateCore() == 1) {
            downloadGarneTor()
        }
        finishUpdate()
    }

    inner class UpdateProgressListener : HttpRequest.ProgressListener {
        override fun onProgress(max: Long, progress: Long) {
            // The message has the form tag + downloadLabel() + " (" + formatted byte count + ")".
            avance.setMessage(
                UpdateFragment.tag() +
                        downloadLabel() +
                        " (" +
                        FormatUtil.formatByteSize(progress) +
                        ")"
            )
            avance.setProgress(progress.toInt())
            avance.setMax(max.toInt())
            // Message, progress and max are all set on avance before it is posted, so observers
            // see one consistent update.
            postAvanceProgress(avance)
        }

    }
}
