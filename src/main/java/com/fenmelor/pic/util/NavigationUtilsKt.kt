/*
 * Extension helpers that reach the NavController of the activity's mainNavigationFragment. The
 * Fragment variants yield null when no activity is attached, and navigate discards any exception
 * thrown while navigating.
 */
package com.fenmelor.pic.util

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import androidx.navigation.Navigation
import com.fenmelor.pic.R

fun Activity.getMainNavController() = Navigation.findNavController(this, R.id.mainNavigationFragment)

fun Fragment.getNavController() = activity?.getMainNavController()

/**
 * This actually performs navigateUp and returns its result, or null without an activity.
 */
fun Fragment.canNavigateUp() = getNavController()?.navigateUp()

fun Fragment.navigate(navDirections: NavDirections) {
    try {
        getNavController()?.navigate(navDirections)
    } catch (e: Exception) {
        // navigation failures are ignored
    }
}
