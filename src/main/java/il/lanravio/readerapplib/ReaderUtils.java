/*
 * Static helpers shared across the reader. They launch the app's pages activity with a page list
 * and start position, apply tablet-only margins to a view, and reach the app controller, which is
 * the Application object cast to IReaderAppController. Every showPages overload funnels into the
 * PagesHolder version, passing -1 when no start position is given.
 */
package il.lanravio.readerapplib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import il.lanravio.scansreader.R;

public class ReaderUtils
{
   public static void showPages(final Activity activity, final int[] pagesList)
   {
      showPages(activity, pagesList, -1);
   }


   public static void showPages(final Activity activity, final int[] pagesList, int startPosition)
   {
      showPages(activity, new PagesHolder(pagesList), startPosition);
   }


   public static void showPages(final Activity activity, final PagesHolder pages)
   {
      showPages(activity, pages, -1);
   }

   /**
    * A null activity is silently ignored. The target class comes from the controller, so each app
    * chooses which activity displays the pages.
    */
   public static void showPages(final Activity activity, final PagesHolder pages, int startPosition)
   {
      if(activity == null) return;

      Class<?> pagesActivityClass = getReaderAppController(activity).getPagesActivityClass();
      Intent intent = new Intent(activity, pagesActivityClass);
      intent.putExtra(PagesActivity.EXTRA_PAGES, pages);
      intent.putExtra(PagesActivity.EXTRA_START_POSITION, startPosition);
      activity.startActivity(intent);
   }

   public static void adjustBounds(View view)
   {
      if (view == null) return;

      Resources resources = view.getResources();
      // Margins change only when R.bool.isTablet is true. The view's layout params must then be
      // MarginLayoutParams, or the cast throws.
      if (resources.getBoolean(R.bool.isTablet))
      {
         ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

         final int leftRight = resources.getDimensionPixelSize(R.dimen.wsMargin_leftRight);
         final int topBottom = resources.getDimensionPixelSize(R.dimen.wsMargin_topBottom);

         params.leftMargin = params.rightMargin = leftRight;
         params.topMargin = params.bottomMargin = topBottom;

         view.setLayoutParams(params);
      }
   }
   public static void hideActionBarIcon(Activity activity)
   {
   }


   public static IReaderAppController getReaderAppController(Context context)
   {
      // Throws ClassCastException unless the application class implements IReaderAppController, so
      // every app using these helpers must implement it.
      return (IReaderAppController) context.getApplicationContext();
   }


}
