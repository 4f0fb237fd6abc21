// Stand-in for Firebase Realtime Database (not served by any registry): one in-memory store of the values written, by path.
package com.google.firebase.database;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    // Path ("usuario/<key>") -> the object last written there.
    private final Map<String, Object> values = new TreeMap<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, DatabaseReference.normalize(path));
    }

    synchronized void write(String path, Object value) {
        Iterator<String> it = values.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            if (path.isEmpty() || key.equals(path) || key.startsWith(path + "/"))
                it.remove();
        }
        if (value != null)
            values.put(path, value);
    }
}
