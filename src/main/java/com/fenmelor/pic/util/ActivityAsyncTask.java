package com.fenmelor.pic.util;

import android.app.Activity;
import android.os.AsyncTask;

import com.fenmelor.pic.model.MyApp;

/**
 * Classes can subclass ActivityAsyncTask instead of AsyncTask. This registers
 * the task with the application, so that configuration changes can be handled
 * properly.
 */
public abstract class ActivityAsyncTask<TParams, TProgress, TResult> extends AsyncTask<TParams, TProgress, TResult> {

    public MyApp app;
    public Activity activity;

    /**
     * Constructor for ActivityAsyncTask. You must pass an activity to
     * register this task with.
     */
    public ActivityAsyncTask(Activity activity) {
        this.activity = activity;
        // The activity must be non-null, and its Application must be a MyApp or this cast throws.
        this.app = ((MyApp) activity.getApplication());
    }

    /**
     * Called when an activity is attached. Placeholder method; does not do anything.
     */
    public void onAttached() {

    }

    /**
     * Called when the activity is detached. Placeholder method; does not do anything.
     */
    public void onDetached() {

    }

    /**
     * Passing null calls onDetached, and a non-null activity calls onAttached. The field is set
     * first so both hooks see the new value.
     */
    public void attach(Activity activity) {

        this.activity= activity;

        if (activity == null) {
            onDetached();
        } else {
            onAttached();
        }
    }

    @Override
    public void onCancelled() {
        app.removeCallback(this);
    }

    @Override
    public void onPostExecute(TResult result) {
        app.removeCallback(this);
    }

    /**
     * Registration happens on the UI thread before doInBackground. onPostExecute and onCancelled
     * both unregister, so a run is removed however it ends.
     */
    @Override
    public void onPreExecute() {
        app.registerCallback(activity, this);
    }

}
