/*
 * Small TextView helpers that hide views with empty text and parse HTML into a Spanned.
 */
package il.lanravio.sdk.utils;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class ViewUtils {

    public static void setTextOrGone(TextView tv, CharSequence text) {
        setTextOrVisibility(tv, text, View.GONE);
    }

    /**
     * The text is set even when the view is hidden, so empty input also clears old text.
     */
    private static void setTextOrVisibility(TextView tv, CharSequence text, int visibility) {
        if (!TextUtils.isEmpty(text)) {
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(visibility);
        }
        tv.setText(text);
    }

    public static Spanned getHtmlSpanned(String html) {
        // FROM_HTML_MODE_LEGACY separates block elements with two newlines.
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

}
