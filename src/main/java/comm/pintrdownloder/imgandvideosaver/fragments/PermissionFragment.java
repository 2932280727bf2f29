/*
 * Shows a permission request with a message and reports through OnPermissionResult whether the
 * whole set was granted. CheckForPermission must store the permissions, message and listener
 * before the fragment is created, because onCreate reads them at once. When all permissions are
 * already held, onCreate reports success and dismisses without showing a dialog. Otherwise the
 * system request runs while the message dialog is up, and onRequestPermissionsResult reports the
 * outcome and closes.
 */
package comm.pintrdownloder.imgandvideosaver.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

/**
 * Asks for a set of permissions with a message, then reports whether all were granted and
 * closes. When all are already granted it reports success at once and shows nothing.
 */
public class PermissionFragment extends DialogFragment {

    /**
     * FetchAndDownloadTest passes this same code, 101, when it answers the request itself.
     */
    private static final int REQUEST_CODE = 101;

    private String[] permissions;
    private String message;
    private OnPermissionResult listener;

    public interface OnPermissionResult {
        void onSuccess();

        void onFail();
    }

    /**
     * Returns this so the caller can chain the call into showing the fragment; nothing is checked
     * here.
     */
    public PermissionFragment CheckForPermission(String[] permissions, String message, OnPermissionResult listener) {
        this.permissions = permissions;
        this.message = message;
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One missing permission is enough to request the whole set again, not just the missing
        // ones.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, REQUEST_CODE);
                return;
            }
        }
        // Turns off the dialog so nothing appears when no request is needed.
        setShowsDialog(false);
        listener.onSuccess();
        dismissAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setMessage(message).create();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as for an interrupted request, counts as refused.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onSuccess();
        } else {
            listener.onFail();
        }
        // Closes after either outcome; allowing state loss keeps this from throwing if the
        // activity has already saved its state.
        dismissAllowingStateLoss();
    }
}
