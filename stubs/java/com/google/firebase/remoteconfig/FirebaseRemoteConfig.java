// Stand-in for Firebase Remote Config (not served by any registry): answers with the defaults from the app's XML; fetch and activate complete with no remote values.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseRemoteConfig {

    private static final String TAG = "FirebaseRemoteConfig";
    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new ConcurrentHashMap<>();

    /**
     * Needs no initialized default FirebaseApp here, unlike Firebase, whose getInstance throws
     * IllegalStateException without one; setDefaults below still reads it.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null)
            instance = new FirebaseRemoteConfig();
        return instance;
    }

    /**
     * The settings are dropped here, while Firebase applies them, such as the minimum fetch
     * interval, to later fetches.
     */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    // Replaces the defaults with the <entry><key>k</key><value>v</value></entry> pairs of the XML
    // resource, read through the resources of the default FirebaseApp's context.
    public void setDefaults(int resourceId) {
        Map<String, String> parsed = new HashMap<>();
        XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext()
                .getResources().getXml(resourceId);
        try {
            String tag = null, key = null, value = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName())) {
                        if (key != null && value != null)
                            parsed.put(key, value);
                        else
                            Log.w(TAG, "An entry in the defaults XML has no key or no value.");
                        key = null;
                        value = null;
                    }
                    tag = null;
                } else if (event == XmlPullParser.TEXT && tag != null) {
                    if ("key".equals(tag))
                        key = parser.getText();
                    else if ("value".equals(tag))
                        value = parser.getText();
                }
                event = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e(TAG, "Could not read the defaults XML.", e);
        } finally {
            parser.close();
        }
        defaults.clear();
        defaults.putAll(parsed);
    }

    public Task<Void> setDefaultsAsync(int resourceId) {
        setDefaults(resourceId);
        return Tasks.forResult(null);
    }

    // Puts the given values over the defaults, as the company's console values would be (tests set them here).
    public Task<Void> setDefaultsAsync(Map<String, Object> values) {
        // Merges into the current defaults here, whereas Firebase's setDefaultsAsync with a map
        // replaces all earlier defaults.
        for (Map.Entry<String, Object> e : values.entrySet())
            defaults.put(e.getKey(), String.valueOf(e.getValue()));
        return Tasks.forResult(null);
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        return Tasks.forResult(null);
    }

    // Nothing is ever fetched, so there is nothing to activate.
    public boolean activateFetched() {
        return false;
    }

    public String getString(String key) {
        String value = defaults.get(key);
        return value != null ? value : "";
    }

    public long getLong(String key) {
        String value = defaults.get(key);
        if (value == null)
            return 0L;
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            Log.w(TAG, "[Value: " + value + "] cannot be converted to a long.");
            return 0L;
        }
    }
}
