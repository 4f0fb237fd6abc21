/*
 * Success carries an AvanceVolumenAdapter list, which toString prints under the label
 * GetAvanceVolumenResult; Empty carries nothing.
 */
package app.state

import com.fenmelor.pic.cmqaxum2.avancevolumen.adapter.AvanceVolumenAdapter

sealed class AvanceVolumenResult {
    data class Success(val volumens: List<AvanceVolumenAdapter>) : AvanceVolumenResult() {
        override fun toString() = "GetAvanceVolumenResult(volumens=$volumens)"
    }

    object Empty : AvanceVolumenResult()
}
