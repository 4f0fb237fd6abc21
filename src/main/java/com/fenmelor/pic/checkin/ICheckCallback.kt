package com.fenmelor.pic.checkin

import java.io.Serializable

/**
 * Extends Serializable, so any state an implementation holds must be serializable too.
 */
interface ICheckCallback : Serializable {
  fun onCheckAccepted()

  fun onCheckRejected()

  fun onCheckCancelled()

  fun onCheckFailed()

  fun onCheckCompleted()

  fun onCheckReset()

  fun onCheckMessage(message: String)
}
