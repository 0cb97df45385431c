/*
 * A fragment with no view is added to the activity, and once it is attached its onCreate either
 * requests the stored permissions or starts the stored intent for a result; permissions win when
 * both are set. Either answer funnels into finish, which detaches the fragment and then calls the
 * listener. The intent, permissions and listener live in plain fields that start sets before the
 * transaction commits.
 */
package com.priterex.android.essentialkit.common;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.priterex.android.essentialkit.common.interfaces.IFragmentResultListener;

import java.util.Arrays;

/**
 * Headless fragment that starts an intent, or asks for permissions, on behalf of a caller that is
 * not an activity, hands the result on and removes itself.
 */
public class ConnectorFragment extends Fragment {
    /**
     * A single code serves both paths, and the result handlers ignore it.
     */
    private static final int REQUEST_CODE = 1;

    private Intent                  intent;
    private String[]                permissions;
    private IFragmentResultListener listener;

    public static void launchIntent(Intent intent, Activity activity, IFragmentResultListener listener) {
        start(activity, intent, null, listener);
    }

    public static void requestPermissions(String[] permissions, Activity activity, IFragmentResultListener listener) {
        start(activity, null, permissions, listener);
    }

    private static void start(Activity activity, Intent intent, String[] permissions, IFragmentResultListener listener) {
        ConnectorFragment fragment = new ConnectorFragment();
        fragment.intent = intent;
        fragment.permissions = permissions;
        fragment.listener = listener;
        activity.getFragmentManager().beginTransaction().add(fragment, null).commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (permissions != null) {
            requestPermissions(permissions, REQUEST_CODE);
        } else {
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        finish(resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, as after an interrupted request, counts as refused, and so does
        // any denial: [GRANTED, DENIED] gives RESULT_CANCELED.
        boolean granted = grantResults.length > 0
                && Arrays.stream(grantResults).allMatch(grantResult -> grantResult == PackageManager.PERMISSION_GRANTED);
        finish(granted ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
    }

    private void finish(int result, Intent data) {
        getFragmentManager().beginTransaction().remove(this).commit();
        // Removal comes first, so the fragment is already gone when the listener runs;
        // data_available is true only for an activity result that carried an intent, never for
        // permissions.
        listener.onResult(result, data, data != null);
    }
}
