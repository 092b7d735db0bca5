/*
 * Supplies the Tehillim version dialog, dialog theme and launcher icon to the shared reader
 * application base. It shows the new-version dialog only when the changelist string array has at
 * least one item.
 */
package il.lanravio.Tehillim;

import android.app.Activity;

import il.lanravio.Tehillim.lib.R;
import il.lanravio.readerapplib.AbsNewVersionDialog;
import il.lanravio.readerapplib.ReaderApplication;

import org.apache.commons.lang3.ArrayUtils;

public class TehillimApplication extends ReaderApplication {

    @Override
    public AbsNewVersionDialog getNewVersionDialog(Activity activity) {
        return new TehillimNewVersionDialog(activity);
    }

    @Override
    public int getDialogTheme() {
        return R.style.Tehillim_Dialog;
    }

    @Override
    public int getAppIcon() {
        return R.drawable.ic_launcher;
    }

    @Override
    public boolean showNewVersionDialog() {
        // ArrayUtils.isEmpty is true for both a null and a zero-length array.
        return !ArrayUtils.isEmpty(getResources().getStringArray(
                R.array.welcome_wizard_new_changelist_items));
    }

}
