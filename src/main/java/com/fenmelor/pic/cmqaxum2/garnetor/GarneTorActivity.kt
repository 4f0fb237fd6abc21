/*
 * Hosts a navigation-based screen: onCreate inflates a layout that holds a navigation host and a
 * loading view, and hands that view to the progress overlay. The up button is delegated to the
 * navigation controller. As a dialog callback, it acts only on a cancel tagged "deleteSchedule",
 * which empties five ActiveAndroid model tables and then finishes the activity; confirm does
 * nothing.
 */
package com.fenmelor.pic.cmqaxum2.garnetor

import android.os.Bundle
import androidx.navigation.Navigation
import app.ui.progress.ProgressOverlay
import app.views.BaseActivity2
import com.activeandroid.ActiveAndroid
import com.activeandroid.Configuration
import com.activeandroid.Model
import com.activeandroid.query.Delete
import com.fenmelor.pic.R
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProduct
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductArticulo
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductCobertura
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductIPCliente
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductVolumen
import com.fenmelor.pic.util.dialog.ICustomDialogCallback

class GarneTorActivity: BaseActivity2(), ICustomDialogCallback {
    /**
     * Being lateinit, this must be assigned before onCreate reaches setView, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var loadingViewManager: ProgressOverlay

    override fun onSupportNavigateUp(): Boolean {
        // Up navigation pops the back stack of the navigation host with id mainNavigationFragment.
        return Navigation.findNavController(this, R.id.mainNavigationFragment).navigateUp()
    }

    // Clears every daily resume table, one transaction per table, then closes the screen
    fun deleteAllModels() {
        val configurationBuilder = Configuration.Builder(this)
        configurationBuilder.addModelClass(GroupProduct::class.java)
        configurationBuilder.addModelClass(GroupProductVolumen::class.java)
        configurationBuilder.addModelClass(GroupProductCobertura::class.java)
        configurationBuilder.addModelClass(GroupProductArticulo::class.java)
        configurationBuilder.addModelClass(GroupProductIPCliente::class.java)
        // Each table gets its own transaction, so an exception in one table is only logged and
        // rolls back that table alone, and the others are still cleared; finish runs even if some
        // deletions failed.
        for(table in configurationBuilder.create().modelClasses){
            ActiveAndroid.beginTransaction()
            try {
                Delete().from(table).execute<Model>()
                ActiveAndroid.setTransactionSuccessful()
            } catch (e: Exception){
                e.printStackTrace()
            } finally {
                ActiveAndroid.endTransaction()
            }
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_garnetor)
        loadingViewManager.setView(findViewById(R.id.loadingView))
    }

    override fun onConfirm(tag: String) {

    }

    override fun onCancel(tag: String) {
        // The deletion runs on cancel, not on confirm, and only for this exact tag.
        if(tag != null && tag == "deleteSchedule")
            deleteAllModels()
    }
}
