package app.base

import r9.d_2
import t0.p_2

/**
 * Declares no members of its own; T only restricts subclasses to p_2 types.
 */
abstract class StateViewModel<T : p_2> : d_2()
