// Stand-in for com.wafflecopter.multicontactpicker.MultiContactPicker (served by no registry): the Builder
// keeps the look-and-feel options and opens the system phone-contact picker; obtainResult reads the picked
// contact's name and number back from the contacts provider.
package com.wafflecopter.multicontactpicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.wafflecopter.multicontactpicker.RxContacts.PhoneNumber;

import java.util.ArrayList;
import java.util.List;

public class MultiContactPicker {

    public static final int CHOICE_MODE_MULTIPLE = 2;
    public static final int CHOICE_MODE_SINGLE = 1;
    public static final int LOAD_ASYNC = 0;
    public static final int LOAD_SYNC = 1;

    private static Context appContext;

    public static List<ContactResult> obtainResult(Intent data) {
        List<ContactResult> results = new ArrayList<>();
        Uri uri = data != null ? data.getData() : null;
        if (uri == null || appContext == null)
            return results;
        Cursor cursor = appContext.getContentResolver().query(uri,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    List<PhoneNumber> numbers = new ArrayList<>();
                    if (cursor.getString(1) != null)
                        numbers.add(new PhoneNumber(cursor.getString(1)));
                    results.add(new ContactResult(cursor.getString(0), numbers));
                }
            } finally {
                cursor.close();
            }
        }
        return results;
    }

    public static class Builder {
        private final Activity activity;
        private int theme;
        private int[] animations;

        public Builder(Activity activity) {
            this.activity = activity;
            appContext = activity.getApplicationContext();
        }

        public Builder theme(int theme) { this.theme = theme; return this; }
        /**
         * Ignored here, as are the other look options and the stored theme; the library applies
         * them to its own picker screen.
         */
        public Builder hideScrollbar(boolean hide) { return this; }
        public Builder showTrack(boolean show) { return this; }
        public Builder searchIconColor(int color) { return this; }
        /**
         * Ignored: the system picker below returns one contact, unlike the library's
         * CHOICE_MODE_MULTIPLE.
         */
        public Builder setChoiceMode(int choiceMode) { return this; }
        public Builder handleColor(int color) { return this; }
        public Builder bubbleColor(int color) { return this; }
        public Builder bubbleTextColor(int color) { return this; }
        public Builder setTitleText(String title) { return this; }
        public Builder setLoadingType(int loadingType) { return this; }
        public Builder limitToColumn(LimitColumn column) { return this; }

        /**
         * The close animations are dropped here; the library plays them as its picker closes.
         */
        public Builder setActivityAnimations(int animationOpenEnter, int animationOpenExit, int animationCloseEnter, int animationCloseExit) {
            animations = new int[]{animationOpenEnter, animationOpenExit};
            return this;
        }

        public void showPickerForResult(int requestCode) {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            activity.startActivityForResult(intent, requestCode);
            if (animations != null)
                activity.overridePendingTransition(animations[0], animations[1]);
        }
    }
}
