// Stand-in for Firebase Instance ID (firebase-iid 21.1.0 is served, but it gets its token from Google Play services and Google's servers, neither of which is here): answers with a fixed local token.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseInstanceId {

    static final String TOKEN = "local-instance-id-token";
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        InstanceIdResult result = () -> TOKEN;
        return Tasks.forResult(result);
    }
}
