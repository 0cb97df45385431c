/*
 * Requests runtime permissions through ConnectorFragment, optionally after a rationale dialog, and
 * reports a single grant or deny; every permission asked for is first recorded in a private
 * preferences file. getPermissionStatus reads that record to tell a permission that was never
 * requested from one that was requested but is not granted.
 */
package com.priterex.android.essentialkit.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import com.priterex.android.essentialkit.common.ConnectorFragment;
import com.priterex.android.essentialkit.helpers.interfaces.IPermissionRequestCallback;

import java.util.Collections;
import java.util.List;

public class PermissionUtil {
    private static final String REQUESTED_PERMISSIONS_FILE = "requested-permissions";

    public static void requestPermission(Activity activity, String permission, String rationale, IPermissionRequestCallback callback) {
        requestPermissions(activity, Collections.singletonList(permission), rationale, callback);
    }

    public static void requestPermissions(final Activity activity, List<String> permissions, String rationale, final IPermissionRequestCallback callback) {
        boolean granted = true;
        boolean showRationale = false;
        for (String permission : permissions) {
            // The non-short-circuit &= and |= visit every permission: granted needs all of them,
            // the rationale needs any one. An empty list stays granted and grants at once.
            granted &= activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            showRationale |= activity.shouldShowRequestPermissionRationale(permission);
        }
        if (granted) {
            callback.onPermissionGrant();
            return;
        }

        // The whole list is requested, including permissions already granted: with A granted and B
        // not, both go to the system.
        final String[] requested = permissions.toArray(new String[0]);
        Runnable request = () -> {
            for (String permission : requested) {
                // The record is written before asking, so the status reads Denied rather than
                // NotDetermined even if the request is never answered.
                SharedPreferencesUtil.setKey(REQUESTED_PERMISSIONS_FILE, Context.MODE_PRIVATE, activity, permission, "true");
            }
            ConnectorFragment.requestPermissions(requested, activity, (result, data, data_available) -> {
                if (result == Activity.RESULT_OK) {
                    callback.onPermissionGrant();
                } else {
                    callback.onPermissionDeny();
                }
            });
        };
        if (showRationale && !StringUtil.isNullOrEmpty(rationale)) {
            // The request waits for OK, and the dialog offers no other button.
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> request.run())
                    .show();
        } else {
            request.run();
        }
    }

    /**
     * Denied when not granted after this app has asked for it before.
     */
    public static PermissionStatus getPermissionStatus(Context context, String permission) {
        if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return PermissionStatus.Authorized;
        } else if (SharedPreferencesUtil.getKey(REQUESTED_PERMISSIONS_FILE, Context.MODE_PRIVATE, context, permission) != null) {
            return PermissionStatus.Denied;
        }
        return PermissionStatus.NotDetermined;
    }
}
