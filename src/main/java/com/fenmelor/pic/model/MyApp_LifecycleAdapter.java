/*
 * Routes process lifecycle events to MyApp. ON_START calls onAppStarted, ON_STOP calls
 * onAppStopped, and every other event is ignored. When a MethodCallsLogger is supplied, each call
 * runs only if approveCall accepts the given name. That keeps a receiver method from running twice
 * for one event.
 */
package com.fenmelor.pic.model;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.GeneratedAdapter;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class MyApp_LifecycleAdapter implements GeneratedAdapter {
    public final MyApp mReceiver;

    public MyApp_LifecycleAdapter(MyApp myApp) {
        this.mReceiver = myApp;
    }

    @Override // androidx.lifecycle.GeneratedAdapter
    public void callMethods(LifecycleOwner lifecycleOwner, Lifecycle.Event event, boolean onAny, MethodCallsLogger methodCallsLogger) {
        boolean hasLogger = methodCallsLogger != null;
        // The any-event pass returns at once because no receiver method listens to every event.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // Without a logger the call always runs; the name approved is "onEnteredForeground",
            // not the name of the method invoked.
            if (!hasLogger || methodCallsLogger.approveCall("onEnteredForeground", 1)) {
                this.mReceiver.onAppStarted();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP && (!hasLogger || methodCallsLogger.approveCall("onEnteredBackground", 1))) {
            this.mReceiver.onAppStopped();
        }
    }
}
