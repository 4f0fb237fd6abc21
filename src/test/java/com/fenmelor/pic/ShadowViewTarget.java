package com.fenmelor.pic;

import com.bumptech.glide.request.target.ViewTarget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Glide's tag id as a new process sees it. MyApp.onCreate sets it, which Glide allows only before
 * its first load; a device runs onCreate once a process, while Robolectric makes a new MyApp for
 * each test in one JVM and keeps Glide's statics, so after a test that loaded an image every later
 * start failed. Registered in robolectric.properties.
 */
@Implements(ViewTarget.class)
public class ShadowViewTarget {

    @Implementation
    protected static void setTagId(int tagId) {
        ReflectionHelpers.setStaticField(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        ReflectionHelpers.setStaticField(ViewTarget.class, "tagId", tagId);
    }
}
