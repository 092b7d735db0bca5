/*
 * Turns the JSON array held in the main_menu_promote string resource into menu items that promote
 * other apps, and acts on a chosen item. getPromoteItems builds each item with createFromJson,
 * which needs "title" and "pkg" keys and resolves an optional "icon" drawable name through the
 * app's R class, falling back to a default icon. performPromoteAction then opens the item's
 * package through IntentUtils. An empty resource or a parse error gives null, not an empty array.
 */
package il.lanravio.readerapplib;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MenuItem;

import il.lanravio.scansreader.R;
import il.lanravio.sdk.utils.IntentUtils;
import il.lanravio.sdk.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuPromote {

	public static final int PROMOTE_TYPE_APP = 0x01;

	public static class MenuPromoteItem {
		public String title;
		public Drawable icon;
		public String pkg;
		public int actionEnum;
		public int type;

		public MenuPromoteItem(String title, Drawable icon, String pkg, int actionEnum, int type) {
			this.title = title;
			this.icon = icon;
			this.pkg = pkg;
			this.actionEnum = actionEnum;
			this.type = type;
		}

		public static MenuPromoteItem createFromJson(Context context, JSONObject menuPromoteItemJson) throws JSONException {
			String title = menuPromoteItemJson.getString("title");
			String pkg = menuPromoteItemJson.getString("pkg");

			// A null default means a missing "icon" key skips the lookup and falls through to the
			// default drawable below.
			String iconName = menuPromoteItemJson.optString("icon", null);
			Drawable drawable = null;

			if (!TextUtils.isEmpty(iconName)) {
				try {
					final String R_CLASS_NAME = context.getPackageName() + ".R";
					// Resolves the name at run time: scans the nested classes of the app's R class
					// and, for one whose name ends in "drawable", asks ResourcesUtils for the id
					// of iconName in it.
					for (Class innerClass : Class.forName(R_CLASS_NAME).getDeclaredClasses()) {
						if (innerClass.getName().endsWith("drawable")) {
							int id = ResourcesUtils.getIdentifierByReflection(iconName, innerClass);
							drawable = context.getResources().getDrawable(id);
						}
					}
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				}
			}

			// Default icon when no name was given, the R class was missing or the drawable was not
			// found.
			drawable = (drawable == null) ? context.getResources().getDrawable(R.drawable.ic_new_releases) : drawable;
			int actionEnum = MenuItem.SHOW_AS_ACTION_ALWAYS;
			int type = PROMOTE_TYPE_APP;
			return new MenuPromoteItem(title, drawable, pkg, actionEnum, type);
		}
	}

	public static boolean performPromoteAction(final Context context, MenuPromoteItem promoteItem) {
		if (promoteItem != null) {

			switch (promoteItem.type) {
				case PROMOTE_TYPE_APP:
					String pkg = promoteItem.pkg;
					if (!TextUtils.isEmpty(pkg)) {
						// Returns the result of launchOrPlayStore; an empty pkg or any type other
						// than PROMOTE_TYPE_APP returns false.
						return IntentUtils.launchOrPlayStore(context, pkg);
					}
					break;
			}
		}

		return false;
	}

	public static MenuPromoteItem[] getPromoteItems(Context context) {
		String promoteJsonStr = context.getString(R.string.main_menu_promote);
		if (!TextUtils.isEmpty(promoteJsonStr)) {
			try {
				JSONArray promoteJsonArray = new JSONArray(promoteJsonStr);

				List<MenuPromoteItem> menuPromoteItems = new ArrayList<MenuPromoteItem>();
				for (int i = 0; i < promoteJsonArray.length(); i++) {
					// One entry missing "title" or "pkg" throws, discarding the whole list so the
					// method returns null.
					MenuPromoteItem menuPromoteItem = MenuPromoteItem.createFromJson(context, promoteJsonArray.getJSONObject(i));
					menuPromoteItems.add(menuPromoteItem);
				}

				return menuPromoteItems.toArray(new MenuPromoteItem[menuPromoteItems.size()]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return null;
	}
}
