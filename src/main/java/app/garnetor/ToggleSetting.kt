package app.garnetor

import b1.p_2

class ToggleSetting : p_2() {
    /**
     * Starts false, so a new setting is off until it is enabled.
     */
    var enabled: Boolean = false
}
