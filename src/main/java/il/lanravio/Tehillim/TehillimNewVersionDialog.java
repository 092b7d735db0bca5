package il.lanravio.Tehillim;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.PageIndicator;

import il.lanravio.Tehillim.lib.R;
import il.lanravio.readerapplib.AbsNewVersionDialog;
import il.lanravio.sdk.utils.IntentUtils;

/**
 * Welcome dialog showing a two-page pager: a change list, then a rating prompt.
 */
public class TehillimNewVersionDialog extends AbsNewVersionDialog {

    public static final String TAG = "TehillimNewVersionDialog";

    public TehillimNewVersionDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.welcome_wizard_title);

        // Inflated with a null parent because the dialog has no container yet; setContentView
        // attaches it next.
        ViewGroup contentView = (ViewGroup) getLayoutInflater().inflate(R.layout.welcome_wizard, null);
        setContentView(contentView);

        // "New" version pager
        ViewPager pager = (ViewPager)contentView.findViewById(R.id.welcome_wizard_pager);
        // The adapter must be set before the indicator is bound to the pager below.
        pager.setAdapter(new WelcomePagesAdapter());
        PageIndicator indicator = (PageIndicator) contentView.findViewById(R.id.welcome_wizard_indicator);
        indicator.setViewPager(pager);

    }

    public class WelcomePagesAdapter extends PagerAdapter {

        /**
         * Must match the cases handled in instantiateItem; raising it without adding a case leaves
         * view null for the new position.
         */
        private static final int NUM_OF_PAGES = 2;

        @Override
        public int getCount() {
            return NUM_OF_PAGES;
        }

        /**
         * Create the page for the given position.  The adapter is responsible
         * for adding the view to the container given here, although it only
         * must ensure this is done by the time it returns from
         * {@link #finishUpdate(ViewGroup)}.
         *
         * @param container The containing View in which the page will be shown.
         * @param position  The page position to be instantiated.
         * @return Returns an Object representing the new page.  This does not
         *         need to be a View, but can be some other container of the page.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = getLayoutInflater();
            View view = null;
            switch (position) {
                case 0: {
                    view = inflater.inflate(R.layout.welcome_wizard_item_changelist, container, false);
                    ListView list = (ListView) view.findViewById(R.id.welcome_wizard_item_changelist_listview);

                    Context context = TehillimNewVersionDialog.this.getContext();

                    // A transparent selector and no focusable items keep the change list read-only
                    // in appearance.
                    list.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    list.setItemsCanFocus(false);

                    // Each entry of the string array becomes one row, shown in the text1 view of
                    // the row layout.
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(
                            context, R.layout.welcome_wizard_changelist_list_item,
                            android.R.id.text1,
                            context.getResources().getStringArray(R.array.welcome_wizard_new_changelist_items));

                    list.setAdapter(adapter);
                    break;
                }
                case 1: {
                    view = inflater.inflate(R.layout.welcome_wizard_item_rating, container, false);

                    Button newRatingBtn = (Button) view.findViewById(R.id.welcome_wizard_new_rating_btn);
                    newRatingBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Context context = getContext();
                            // Any failure to open the store, including no activity able to handle
                            // the intent, is reported with a toast instead of crashing.
                            try {
                                Intent intent =
                                        IntentUtils.getGooglePlayIntent(context.getPackageName());
                                context.startActivity(intent);
                            } catch (Exception e) {
                                Toast.makeText(context, "Couldn't find an installed \"Google Play\" application on this device!", Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }

                            // The dialog is dismissed whether or not the store opened.
                            TehillimNewVersionDialog.this.dismiss();
                        }

                    });

                    break;
                }
                default:
                    break;
            }
            // Positions outside 0..1 reach this with view still null; getCount() limits the pager
            // to those two positions.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes exactly the view returned from instantiateItem, since that view is also the
            // key object.
            container.removeView((View)object);
        }

        /**
         * Determines whether a page View is associated with a specific key object
         * as returned by {@link #instantiateItem(ViewGroup, int)}. This method is
         * required for a PagerAdapter to function properly.
         *
         * @param view   Page View to check for association with <code>object</code>
         * @param object Object to check for association with <code>view</code>
         * @return true if <code>view</code> is associated with the key object <code>object</code>
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself serves as the key, so identity comparison is enough.
            return view == object;
        }
    }
}
