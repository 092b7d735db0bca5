/*
 * Shows the details of a Hakdasha passed in the launching Intent under the "Hakdasha" key by
 * handing it to the details fragment declared in the layout. It also opens a purchase dialog from
 * a view click. The activity keeps one dialog reference, dismissing it before replacing it and
 * again on stop and destroy.
 */
package il.lanravio.readermonetizer;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

public class HakdashaActivity extends AppCompatActivity {
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hakdasha_activity);

        ActionBar actionBar = getSupportActionBar();
        PackageManager packageManager = getPackageManager();
        // The app's own label is formatted into the hakdasha_details_title string.
        actionBar.setTitle(getString(R.string.hakdasha_details_title, packageManager.getApplicationLabel(getApplicationInfo())));

        Intent intent = getIntent();
        // Launching without this extra throws IllegalStateException, so every caller must put a
        // Hakdasha under the "Hakdasha" key.
        Hakdasha hakdasha = intent.getParcelableExtra("Hakdasha");
        if(hakdasha != null)
        {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The fragment comes from the layout, so it exists after setContentView. setHakdasha
            // stores the data and fills the views once they exist.
            HakdashaDetailsFragment detailsFragment = (HakdashaDetailsFragment)fragmentManager.findFragmentById(R.id.hakdasha_details_fragment);
            detailsFragment.setHakdasha(hakdasha);
        }
        else
        {
            throw new IllegalStateException("HakdashaActivity must be called with a valid " + Hakdasha.class.getName() +" instance");
        }
    }


    /**
     * Takes a View so it fits the signature of an XML onClick handler. The previous dialog is
     * dismissed first so dialogs never stack.
     */
    public void addHakdasha(View view)
    {
        dismissDialogs();

        mDialog = new HakdashaPurchaseDialog(this);
        mDialog.show();
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        dismissDialogs();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        dismissDialogs();
    }

    private void dismissDialogs()
    {
        if(mDialog != null) mDialog.dismiss();
    }

}
