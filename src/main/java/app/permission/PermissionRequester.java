/*
 * Builds and runs runtime permission requests for an activity or a fragment. A factory from
 * forActivity or forFragment creates a PermissionRequest for a set of names. The caller attaches
 * listeners and then calls request(int), which drops permissions already held and either asks the
 * system for the rest or runs the granted listener at once. The host must pass its result to
 * onRequestPermissionsResult, which checks the request code and then picks the rationale callback,
 * the denied listener or the granted listener. openAppSettings sends the user to this app's system
 * details screen.
 */
package app.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class PermissionRequester {


    public static PermissionRequestFactory forActivity(AppCompatActivity activity)
    {
        return new PermissionRequestFactory(activity);
    }


    public static PermissionRequestFactory forFragment(Fragment fragment)
    {
        return new PermissionRequestFactory(fragment);
    }


    public static void openAppSettings(Activity activity, int requestCode)
    {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: scheme with this app's package name makes the details screen open for this
        // app.
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        intent.setData(uri);

        activity.startActivityForResult(intent, requestCode);
    }


    public static class PermissionRequestFactory {

        public AppCompatActivity mActivity;
        public Fragment mFragment;

        public PermissionRequestFactory(AppCompatActivity activity)
        {
            mActivity = activity;
        }


        public PermissionRequestFactory(Fragment fragment)
        {
            mFragment = fragment;
        }


        public PermissionRequest request(String... permissions)
        {
            if (mActivity != null) {
                return new PermissionRequest(mActivity, permissions);
            } else {
                return new PermissionRequest(mFragment, permissions);
            }
        }

        /**
         * Each alias builds a fresh PermissionRequest, so chaining two of them keeps only the
         * names from the last call instead of adding to the first.
         */
        public PermissionRequest permission(String... permissions) { return request(permissions); }
        public PermissionRequest withPermission(String... permissions) { return request(permissions); }
        public PermissionRequest withPermissions(String... permissions) { return request(permissions); }
        public PermissionRequest addPermission(String... permissions) { return request(permissions); }
    }


    public static class PermissionRequest {

        public int mRequestCode;
        public AppCompatActivity mActivity;
        public Fragment mFragment;
        public String [] mPermissions;
        public ArrayList<PermissionItem> mItems;


        public Action mGrantedListener;
        public Action mDeniedListener;
        public PermissionRationaleCallback mRationaleCallback;

        public PermissionRequest(AppCompatActivity activity, String [] permissions) {
            mActivity = activity;
            mPermissions = permissions;
        }


        public PermissionRequest(Fragment fragment, String [] permissions) {
            mFragment = fragment;
            mPermissions = permissions;
        }


        /**
         * Set the listeners before this call, because the granted listener can run inside it. This
         * call also builds mItems, which onRequestPermissionsResult reads. With no names, mItems
         * is empty, needsRequest returns false, and the granted listener (if set) runs straight
         * away.
         */
        public PermissionRequest request(int requestCode) {
            mRequestCode = requestCode;
            int typedCount = mPermissions.length;

            mItems = new ArrayList<>(typedCount);

            for (String name : mPermissions)
                mItems.add(new PermissionItem(name));

            // needsRequest also shrinks mPermissions to the names not yet held, so only those are
            // sent to the system.
            if (needsRequest()) {
                if (mActivity != null)
                    ActivityCompat.requestPermissions(mActivity, mPermissions, requestCode);
                else
                    mFragment.requestPermissions(mPermissions, requestCode);
            } else {
                // Nothing left to ask for
                if (mGrantedListener != null)
                    mGrantedListener.run();
            }

            return this;
        }


        public PermissionRequest setRationaleCallback(PermissionRationaleCallback rationaleCallback)
        {
            mRationaleCallback = rationaleCallback;
            return this;
        }


        public PermissionRequest setGrantedListener(Action granted) {
            mGrantedListener = granted;
            return this;
        }


        public PermissionRequest setDeniedListener(Action denied) {
            mDeniedListener = denied;
            return this;
        }

        public PermissionRequest onGranted(Action granted) { return setGrantedListener(granted); }
        public PermissionRequest onDenied(Action denied) { return setDeniedListener(denied); }
        /**
         * onPermanentlyDenied and onDenied write the same field, so the listener that runs is
         * whichever was set last.
         */
        public PermissionRequest onPermanentlyDenied(Action denied) { return setDeniedListener(denied); }
        public PermissionRequest onRationale(PermissionRationaleCallback rationaleCallback) { return setRationaleCallback(rationaleCallback); }


        // Drops the permissions already held and flags those that need a rationale
        public final boolean needsRequest() {
            boolean needed = false;

            // Items are removed from a copy so that indexing into mItems stays valid during the
            // loop. remove matches the same PermissionItem object.
            ArrayList<PermissionItem> newItems = new ArrayList<>(mItems);

            int cantItems = mItems.size();

            for (int i = 0; i < cantItems; i++) {
                PermissionItem item = mItems.get(i);

                int permCheck = mActivity != null ? ContextCompat.checkSelfPermission(mActivity, item.getName())
                        : ContextCompat.checkSelfPermission(mFragment.getContext(), item.getName());

                // Below API 23 every item falls to the else branch and is removed, so needsRequest
                // returns false and no system dialog appears.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permCheck
                        != PackageManager.PERMISSION_GRANTED) {
                    boolean rationale = mActivity != null ? ActivityCompat.shouldShowRequestPermissionRationale(mActivity, item.getName()) :
                            mFragment.shouldShowRequestPermissionRationale(item.getName());

                    // Without a rationale the item stays in the request with its flag left false.
                    // With a rationale, the flag is set to true to mark the item.
                    if (!rationale) continue;

                    item.setGranted(true);
                } else {
                    newItems.remove(item);
                }
            }

            mItems = newItems;

            // mPermissions is rebuilt in mItems order, so result index i later lines up with
            // mItems index i. Example: with CAMERA held and LOCATION missing with a rationale,
            // this gives mItems [LOCATION, flag true], mPermissions [LOCATION], and a return value
            // of true.
            mPermissions = new String[newItems.size()];

            for (int i = 0; i < mItems.size(); i++) {
                mPermissions[i] = mItems.get(i).getName();
            }

            if(mItems.size() != 0){
                needed = true;
            }

            return needed;
        }


        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            // A result with a different code leaves this request untouched.
            if (mRequestCode == requestCode) {
                int permCount = permissions.length;

                // Stops at the first denial: the rationale callback or the denied listener runs,
                // and the granted listener is skipped. An empty permissions array means the
                // request was interrupted, so no listener runs.
                if (permCount == 0)
                    return;
                for (int i = 0; i < permCount; i++) {
                    if (grantResults[i] ==
                            PackageManager.PERMISSION_DENIED) {
                        // A flagged item goes to the rationale callback only when one is set;
                        // otherwise it falls through to the denied listener like any other denial.
                        // Example: results [GRANTED, DENIED] for items [A, B flagged], with a
                        // callback set, call the callback with B's name.
                        if (mItems.get(i).isGranted()) {
                            if (mRationaleCallback != null) {
                                mRationaleCallback.onPermissionRationale(mItems.get(i).getName());
                                return;
                            }
                        }


                        if (mDeniedListener != null)
                            mDeniedListener.run();

                        return;
                    }
                }

                // This line is reached only when no entry was denied.
                if (mGrantedListener != null)
                    mGrantedListener.run();
            }
        }
    }
}
