/*
 * Displays a Hakdasha's short and long texts as HTML-spanned text in a custom font. The data and
 * the view can arrive in either order: setHakdasha may run before the view exists, and
 * onViewCreated may run before any data is set. Both therefore call invalidateDetails, which does
 * nothing until both are present.
 */
package il.lanravio.readermonetizer;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import il.lanravio.sdk.utils.ViewUtils;

public class HakdashaDetailsFragment extends Fragment
{
    private Hakdasha mHakdasha;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.hakdasha_details, container, false);

        int[] textviewResids = new int[] {R.id.hakdasha_details_text_short, R.id.hakdasha_details_text_long};

        Context context = getContext();
        for(int resid : textviewResids)
        {
            TextView textView = root.findViewById(resid);
            // Loads the typeface from the asset path named by R.string.hakdasha_font, once for
            // each text view, so twice per inflation.
            Typeface tf = Typeface.createFromAsset(context.getAssets(), root.getResources().getString(R.string.hakdasha_font));

            textView.setTypeface(tf);
        }

        return root;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        invalidateDetails();
    }


    public void setHakdasha(Hakdasha hakdasha)
    {
        // This is an identity check: passing the same object skips the refresh, but a different
        // object with equal fields still refreshes.
        if(mHakdasha == hakdasha) return;

        mHakdasha = hakdasha;
        invalidateDetails();
    }


    private void invalidateDetails()
    {
        View view = getView();
        Hakdasha hakdasha = mHakdasha;

        if((view == null) || (hakdasha == null)) return;

        TextView tvShort = view.findViewById(R.id.hakdasha_details_text_short);
        tvShort.setText(ViewUtils.getHtmlSpanned(hakdasha.viewText), TextView.BufferType.SPANNABLE);

        TextView tvLong = view.findViewById(R.id.hakdasha_details_text_long);
        boolean hasDetails = !TextUtils.isEmpty(hakdasha.detailsText);
        // Without details the long view is INVISIBLE rather than GONE, so it keeps its layout
        // space, and any earlier text stays set in it.
        tvLong.setVisibility(hasDetails ? View.VISIBLE : View.INVISIBLE);

        if(hasDetails)
        {
            // ScrollingMovementMethod lets long details scroll inside the TextView itself.
            tvLong.setMovementMethod(new ScrollingMovementMethod());
            tvLong.setText(ViewUtils.getHtmlSpanned(hakdasha.detailsText), TextView.BufferType.SPANNABLE);
        }
    }

}
