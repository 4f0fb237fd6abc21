/*
 * Keeps a single on/off flag, starting false, inside a ViewModel.
 */
package app.garnetor

import androidx.lifecycle.ViewModel

class ToggleSetting : ViewModel() {
    var enabled: Boolean = false
}
