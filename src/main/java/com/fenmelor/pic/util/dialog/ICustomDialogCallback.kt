/*
 * Dialog callback that reports confirm or cancel with a key; implementations must be Serializable.
 */
package com.fenmelor.pic.util.dialog

import java.io.Serializable

interface ICustomDialogCallback: Serializable {
    fun onConfirm(key: String)
    fun onCancel(key: String)
}
