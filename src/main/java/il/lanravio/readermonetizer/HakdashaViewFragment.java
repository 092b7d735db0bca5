/*
 * Shows a hakdasha item as a full-width button inside a fragment. While the fragment is resumed it
 * listens to HakdashaManager and requests an item, and each result is stored and drawn by
 * invalidateText. The button starts invisible and appears only once a non-null item arrives while
 * the view exists. A click first goes to an optional client listener, then logs a "view_item"
 * analytics event and opens HakdashaActivity with the current item; linkable items replace that
 * click handling.
 */
package il.lanravio.readermonetizer;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import il.lanravio.sdk.utils.IntentUtils;
import il.lanravio.sdk.utils.ResourcesUtils;
import il.lanravio.sdk.utils.ViewUtils;

import java.util.Currency;

import org.apache.commons.lang3.StringUtils;

public class HakdashaViewFragment extends Fragment implements View.OnClickListener, HakdashaManagerListener{

    /**
     * Latest item from the manager, null until the first callback; while it is null a click
     * neither logs nor opens anything.
     */
    private Hakdasha mHakdasha;
    private View.OnClickListener mClientOnClick;

    public void setOnClickListener(View.OnClickListener listener) {
        mClientOnClick = listener;
    }

    @Override
    public void onClick(final View v) {
        // The client listener runs before the built-in handling, even when no item has arrived
        // yet.
        if (mClientOnClick != null) {
            mClientOnClick.onClick(v);
        }
        // Read once into a local so the logged event and the started activity use the same item.
        final Hakdasha hakdasha = mHakdasha;
        if (hakdasha != null) {
            final Context context = v.getContext();
            Bundle hakdashaBundle = MonetizerUtils.getMonetizerAppParamBundleInfo(context);
            // The bundle then holds the shortened package name as "app_name" plus this item type.
            hakdashaBundle.putString("item_name", MonetizerUtils.ITEM_TYPE_HAKDASHA);
            HakdashaManager.get(context).getAnalytics().logEvent("view_item", hakdashaBundle);
            context.startActivity(new Intent(context, HakdashaActivity.class).putExtra("Hakdasha", hakdasha));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        HakdashaView view = new HakdashaView(inflater.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Draws an item received before the view was recreated; on first creation the field is
        // null and nothing changes.
        invalidateText();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        View v = getView();
        if (v != null) {
            v.setOnClickListener(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering before the request means this request's result is not missed; removal in
        // onPause limits callbacks to the resumed state.
        HakdashaManager manager = HakdashaManager.get(getContext());
        manager.addListener(this);
        manager.requestHakdasha();
    }

    @Override
    public void onPause() {
        super.onPause();
        HakdashaManager.get(getContext()).removeListener(this);
    }

    @Override
    public void onGetHakdashaResult(Hakdasha hakdasha, boolean isCache) {
        // Stored even when null; a null item leaves the current view as it is, because
        // invalidateText returns early.
        mHakdasha = hakdasha;
        invalidateText();
    }

    @Override
    public void onPriceResult(double price, Currency currency, int repeatInSettings) {}

    private void invalidateText() {
        final Hakdasha hakdasha = mHakdasha;
        View view = getView();
        if (!isAdded() || view == null) return;
        if (hakdasha == null) return;

        // The root is normally the HakdashaView built in onCreateView; if it is wrapped in a
        // ViewGroup, only the first child is checked.
        if (!(view instanceof HakdashaView) && view instanceof ViewGroup) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        if (!(view instanceof HakdashaView)) return;
        final HakdashaView hakdashaView = (HakdashaView) view;
        hakdashaView.setVisibility(View.VISIBLE);
        hakdashaView.setText(ViewUtils.getHtmlSpanned(hakdasha.viewText));
        // A linkable Hakdasha enables links and replaces the fragment's click listener, so that
        // type never opens HakdashaActivity.
        if(hakdasha.type == Hakdasha.TYPE_LINKABLE) {
            // Makes the links in the HTML text tappable.
            hakdashaView.setMovementMethod(LinkMovementMethod.getInstance());
            if (!StringUtils.isEmpty(hakdasha.detailsText)) {
                // The listener captures this item, so it changes only when invalidateText runs
                // again with a new one.
                hakdashaView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(IntentUtils.getBrowsableIntent(hakdasha.detailsText));
                    }
                });
            } else {
                // With no details URL the button becomes unclickable, so only the links in the
                // text respond to taps.
                hakdashaView.setOnClickListener(null);
                hakdashaView.setClickable(false);
            }
            if (!StringUtils.isEmpty(hakdasha.background)) {
                // Only values starting with "#" reach Color.parseColor; any other non-empty value,
                // and one that does not parse, keeps the current background and skips the theme
                // fallback.
                if (!hakdasha.background.startsWith("#")) return;
                try {
                    hakdashaView.setBackgroundColor(Color.parseColor(hakdasha.background));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                return;
            }
            // apply theme background as hakdasha background color
            try {
                // Loads the app's generated R class by package name, for example "com.x.R", and
                // scans its nested classes for one ending in "color", such as "com.x.R$color". A
                // positive theme_background id becomes the background; a missing class or resource
                // is printed and the background is left unchanged.
                Class<?>[] classes = Class.forName(hakdashaView.getContext().getPackageName() + ".R").getDeclaredClasses();
                for (Class<?> clazz : classes) {
                    if (clazz.getName().endsWith("color")) {
                        int color = ResourcesUtils.getIdentifierByReflection("theme_background", clazz);
                        if (color > 0) {
                            hakdashaView.setBackgroundColor(hakdashaView.getResources().getColor(color));
                        }
                    }
                }
            }catch (ClassNotFoundException | Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private static class HakdashaView extends AppCompatButton {
        public HakdashaView(Context context) {
            super(context);
            init();
        }

        private void init() {
            // The font path comes from a string resource and is loaded from assets; the size is a
            // pixel dimension applied in px units so it is not scaled again.
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), getResources().getString(R.string.hakdasha_font)));
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.hakdasha_text_size));
            // Keeps its space but stays hidden until invalidateText has an item to show.
            setVisibility(View.INVISIBLE);
        }
    }
}
