/*
 * Checks runtime permissions and builds the dialog shown after a permission is refused. The
 * dialog's Retry and Cancel buttons call the listeners given by the caller.
 */
package il.lanravio.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import il.lanravio.sdk.R;

import org.apache.commons.lang3.ArrayUtils;

public class PermissionUtils {

    public static Dialog createPermissionRefusedMessage(Activity ctx, CharSequence permissionHint, DialogInterface.OnClickListener onRetry, DialogInterface.OnClickListener onCancel) {
        // -1 is the sentinel for no theme.
        return createPermissionRefusedMessage(ctx, permissionHint, onRetry, onCancel, -1);
    }

    public static Dialog createPermissionRefusedMessage(Activity ctx, CharSequence permissionHint, DialogInterface.OnClickListener onRetry, DialogInterface.OnClickListener onCancel, int theme) {
        AlertDialog.Builder builder =
                theme != -1 ? new AlertDialog.Builder(ctx, theme)
                        : new AlertDialog.Builder(ctx).setInverseBackgroundForced(true) ;
                builder.setMessage(permissionHint)
                        .setNegativeButton(R.string.permission_refuses_btn_cancel, onCancel)
                        .setPositiveButton(R.string.permission_refuses_btn_retry, onRetry);

        return builder.create();
    }

    /**
     * With requireAll, it returns false at the first denied permission and otherwise true. Without
     * requireAll, it returns true at the first granted permission and otherwise false. For
     * {granted A, denied B}, requireAll gives false and any-mode gives true.
     */
    public static boolean checkPermissions(Context context, String[] permissions, boolean requireAll) {
        if (!ArrayUtils.isEmpty(permissions)) {
            for (String permission : permissions) {
                boolean denied = ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
                if (denied && requireAll) {
                    return false;
                } else if (!denied && !requireAll) {
                    return true;
                }
            }
            return requireAll;
        }
        // A null or empty array gives false in both modes.
        return false;
    }

}
