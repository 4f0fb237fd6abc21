// Stand-in for Firebase Realtime Database's DatabaseReference (not served by any registry): writes go to the in-memory store and complete at once.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public class DatabaseReference {

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    static String normalize(String path) {
        String p = path == null ? "" : path.trim();
        while (p.startsWith("/"))
            p = p.substring(1);
        while (p.endsWith("/"))
            p = p.substring(0, p.length() - 1);
        return p;
    }

    /**
     * No path check here, unlike Firebase, which throws DatabaseException for a path holding '.',
     * '#', '$', '[' or ']'.
     */
    public DatabaseReference child(String pathString) {
        String child = normalize(pathString);
        return new DatabaseReference(database, path.isEmpty() ? child : path + "/" + child);
    }

    // A new child under a key made like Firebase's: 8 characters of time, then 12 random ones.
    public DatabaseReference push() {
        char[] key = new char[20];
        long now = System.currentTimeMillis();
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        for (int i = 8; i < 20; i++)
            key[i] = PUSH_CHARS.charAt(RANDOM.nextInt(64));
        return child(new String(key));
    }

    public String getKey() {
        if (path.isEmpty())
            return null;
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Does nothing here, unlike Firebase, which keeps this location's data synced locally.
     */
    public void keepSynced(boolean keepSynced) {
    }

    public Task<Void> setValue(Object value) {
        database.write(path, value);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        database.write(path, null);
        return Tasks.forResult(null);
    }
}
