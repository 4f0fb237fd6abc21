/*
 * A screen that explains why fine location access is needed, requests it, and reports the outcome
 * to the caller through the activity result. Two optional extras fill the explanation texts. The
 * first button starts the request, while the second button and Back both return RESULT_CANCELED. A
 * grant returns RESULT_OK, and a rationale callback returns RESULT_CANCELED. A denial opens a
 * settings dialog with request code 4 and leaves this screen open.
 */
package com.fenmelor.pic.views

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.permission.Action
import app.permission.PermissionDialogs
import app.permission.PermissionRationaleCallback
import app.permission.PermissionRequester
import app.views.BaseActivity
import com.fenmelor.pic.R

class InfoPermissionActivity : BaseActivity() {
    /**
     * Passed only to the settings dialog on denial; the permission request itself uses the
     * requestCode inherited from BaseActivity.
     */
    private val requestCode2 = 4

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_info_permission_fragment);
        val bundle = intent.extras
        // Without extras the text views keep their layout text. A missing key makes getString
        // return null, which leaves that view empty.
        if (bundle != null) {
            // Describe why the permissions are needed
            val rationale = bundle.getString("first_msg_info_permission")
            val rationale2 = bundle.getString("second_msg_info_permission")
            val tv = findViewById<View>(R.id.textView4) as TextView
            val tv2 = findViewById<View>(R.id.textView5) as TextView
            tv.text = rationale
            tv2.text = rationale2
        }

        (findViewById<View>(R.id.button) as Button).setOnClickListener {
            requestLocationPermission()
        }
        (findViewById<View>(R.id.button2) as Button).setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }
    }


    fun requestLocationPermission() {
       permissionRequest = PermissionRequester.forActivity(this)
            .permission("android.permission.ACCESS_FINE_LOCATION")
            .onGranted(object : Action {
                override fun run() {
                    setResult(RESULT_OK)
                    finish()
                }
            }).onDenied(object : Action {
                override fun run() {
                    // The activity does not finish here, so the user stays on this screen after
                    // the settings dialog.
                    PermissionDialogs.showSettingsDialog(this@InfoPermissionActivity, requestCode2)
                }
            }).onRationale(object : PermissionRationaleCallback {
                override fun onPermissionRationale(permission: String) {
                    setResult(RESULT_CANCELED)
                    finish()
                }
            }).request(this.requestCode)
    }

    /**
     * Finishing with RESULT_CANCELED gives the caller an explicit result when the user backs out.
     */
    override fun onBackPressed() {
        setResult(RESULT_CANCELED)
        finish()
    }

}
