/*
 * Check-in, checkout, finish, dismissal and client-change callbacks; Serializable, so an
 * implementation can be put in a Bundle.
 */
package com.fenmelor.pic.checkin

import java.io.Serializable

interface ICheckCallback : Serializable {
  fun onCheckinConfirmed()

  fun onCheckinCancelled()

  fun onFinishRequested()

  fun onCheckinRequested()

  fun onCheckoutRequested()

  fun onDialogDismissed()

  fun onClientChanged(code: String)
}
