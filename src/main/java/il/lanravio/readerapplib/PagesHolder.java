package il.lanravio.readerapplib;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;

import il.lanravio.scansreader.R;
import il.lanravio.sdk.utils.ResourcesUtils;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Page resource ids with shortcut and note metadata, passed between components as a Parcelable.
 */
public final class PagesHolder implements Parcelable {
	public final int[] notesIndices;
	public final String[] notesTitles;
	public final int[] shortcutIndices;
	public final String[] shortcutTitles;
	public final int[] pagesResIds;
	public PagesHolder[] referenceReadingPagesHolders;
	public String[] referenceReadingTitles;

	/**
	 *
	 * @param pagesResIds - pages identifiers (e.g R.drawable.pageXXX), example: pagesIds = new int[] { R.raw.page1, R.raw.page2, ... }
	 * @param context - used for the package name and the resources
	 * @param shortcutArrayNamePrefix - for example, if the name of the shortcut array titles is "shortcut_titles" then
	 *        "shortcut" must be passed as shortcutArrayNamePrefix. The array with the drawable identifiers must follow
	 *        this rule as well: "shortcut_drawables" then similarly, "shortcut" must be passed as well
	 * @param notesIndices - the page indices where notes should be displayed
	 * @param notesTitles - the titles of the notes which correspond to the page indices
	 * @throws IllegalStateException and IllegalArgumentException if it fails to find any of the shortcut array names
	 *         or if one of those in not set but the other is or both does not contain elements or have the same size
	 */
	public PagesHolder(final int[] pagesResIds, final Context context, final String shortcutArrayNamePrefix,
					   final int[] notesIndices, final String[] notesTitles) {
		// The app's own R class is used rather than this library's, so that shortcut arrays are
		// resolved from the host package.
		Class<?> rArrayClass = null; // looked up by reflection in the caller's package

		try {
			final Class<?> rClass = Class.forName(context.getPackageName()+".R");
			for (final Class<?> clazz : rClass.getDeclaredClasses()) {
				if (clazz.getSimpleName().equals("array")) {
					rArrayClass = clazz;
					break;
				}
			}
		} catch (final ClassNotFoundException cnfe) {
			cnfe.printStackTrace();
		}

		if (rArrayClass == null) {
			throw new IllegalStateException("Failed to find R.array class for package="+context.getPackageName());
		}

		final Resources resources = context.getResources();
		// The array names are formed from string resources with the prefix filled in, for example
		// the titles and drawables arrays for "shortcut".
		final String shortcutArrayPrefixTitles = resources.getString(
				R.string.pages_shortcut_array_title, shortcutArrayNamePrefix);
		final String shortcutDrawableTitles = resources.getString(
				R.string.pages_shortcut_array_drawables, shortcutArrayNamePrefix);
		final int shortcutTitlesIdentifier = ResourcesUtils.getIdentifierByReflection(
				shortcutArrayPrefixTitles, rArrayClass);
		final int shortcutDrawableTitlesIdentifier = ResourcesUtils.getIdentifierByReflection(
				shortcutDrawableTitles, rArrayClass);
		if ((shortcutTitlesIdentifier == -1) || (shortcutDrawableTitlesIdentifier == -1)) {
			throw new IllegalArgumentException("Failed to find both identifiers: "+shortcutArrayPrefixTitles+", "+
					shortcutDrawableTitles);
		} else {
			String[] shortcutTitles = null;
			int[] shortcutPages = null;
			try {
				shortcutTitles = resources.getStringArray(shortcutTitlesIdentifier);
				final TypedArray shortcutPagesArr = resources.obtainTypedArray(shortcutDrawableTitlesIdentifier);
				final int shortcutPagesCount = shortcutPagesArr.length();
				shortcutPages = new int[shortcutPagesCount];
				for (int i = 0; i < shortcutPagesCount; ++i) {
					final int pageId = shortcutPagesArr.getResourceId(i, -1); // -1 means the resource wasn't found
					if (pageId == -1) {
						throw new IllegalArgumentException("Failed to find drawable's resourceId named "+
								shortcutPagesArr.getString(i));
					}
					// Stores the page index rather than the resource id; a drawable that is not in
					// pagesResIds gives -1.
					shortcutPages[i] = ArrayUtils.indexOf(pagesResIds, pageId); // arrays are small so a linear search is enough
				}
				// TypedArray must be recycled after use
				shortcutPagesArr.recycle();
			} catch (Resources.NotFoundException nfe) {
				nfe.printStackTrace();
			}
			// A missing array is caught above and leaves null, which has length 0, so the mismatch
			// check also catches the case where only one array loaded.
			if (ArrayUtils.getLength(shortcutTitles) != ArrayUtils.getLength(shortcutPages)) {
				throw new IllegalArgumentException("Both titles and ids arrays must be of the same size!");
			} else {
				if (ArrayUtils.isEmpty(shortcutTitles)) {
					throw new IllegalArgumentException("This constructor requires that both titles and images were " +
							"already set under @array and they both mustn't be null");
				} else {
					this.pagesResIds = pagesResIds;
					this.shortcutIndices = shortcutPages;
					this.shortcutTitles = shortcutTitles;
					this.notesIndices = notesIndices;
					this.notesTitles = notesTitles;
				}
			}
		}

	}

	/**
	 * @param pagesResIds - pages identifiers (e.g R.drawable.pageXXX), example: pagesIds = new int[] { R.raw.page1, R.raw.page2, ... }
	 * @param shortcutIndices shortcut indices referencing pages resIds, must be of same size as the titles array
	 * @param shortcutTitles shortcut titles corresponding to the indices array, must be of the same size
	 * @param notesIndices - the page indices where notes should be displayed
	 * @param notesTitles - the titles of the notes which correspond to the page indices
	 */
	public PagesHolder(final int[] pagesResIds, final int[] shortcutIndices, final String[] shortcutTitles,
		 final int[] notesIndices, final String[] notesTitles) {
		this.pagesResIds = pagesResIds;
		this.shortcutIndices = shortcutIndices;
		this.shortcutTitles = shortcutTitles;
		this.notesIndices = notesIndices;
		this.notesTitles = notesTitles;
	}

	public PagesHolder(final int[] pagesResIds, final Context context,
					   final String shortcutArrayNamePrefix, final List<Integer> notesIndicesList,
					   final List<String> notesTitlesList) {
		this(pagesResIds, context, shortcutArrayNamePrefix,
				ArrayUtils.toPrimitive(notesIndicesList.toArray(new Integer[notesIndicesList.size()])),
				notesTitlesList.toArray(new String[notesTitlesList.size()]));
	}

	public PagesHolder(final int[] pagesResIds, final int[] shortcutIndices,
					   final String[] shortcutTitles, final List<Integer> notesIndicesList,
					   final List<String> notesTitlesList) {
		this(pagesResIds, shortcutIndices,
			 shortcutTitles, ArrayUtils.toPrimitive(notesIndicesList.toArray(new Integer[notesIndicesList.size()])),
			 notesTitlesList.toArray(new String[notesTitlesList.size()]));
	}

	public PagesHolder(final int[] pagesResIds) {
		// The casts pick the array overload over the List overload.
		this(pagesResIds, (int[]) null, (String[]) null, (int[]) null, (String[]) null);
	}

	// Parcelable implementation: each array is preceded by its length, -1 stands for null
	public PagesHolder(final Parcel parcel) {
		final int notesIndicesCount = parcel.readInt();
		if (notesIndicesCount >= 0) {
			notesIndices = new int[notesIndicesCount];
			parcel.readIntArray(notesIndices);
		} else {
			notesIndices = null;
		}
		final int notesTitlesCount = parcel.readInt();
		if (notesTitlesCount >= 0) {
			notesTitles = new String[notesTitlesCount];
			parcel.readStringArray(notesTitles);
		} else {
			notesTitles = null;
		}
		final int shortcutIndicesCount = parcel.readInt();
		if (shortcutIndicesCount >= 0) {
			shortcutIndices = new int[shortcutIndicesCount];
			parcel.readIntArray(shortcutIndices);
		} else {
			shortcutIndices = null;
		}
		final int shortcutTitlesCount = parcel.readInt();
		if (shortcutTitlesCount >= 0) {
			shortcutTitles = new String[shortcutTitlesCount];
			parcel.readStringArray(shortcutTitles);
		} else {
			shortcutTitles = null;
		}
		final int pagesResIdsCount = parcel.readInt();
		if (pagesResIdsCount >= 0) {
			pagesResIds = new int[pagesResIdsCount];
			parcel.readIntArray(pagesResIds);
		} else {
			pagesResIds = null;
		}
		final int referenceReadingPagesHoldersCount = parcel.readInt();
		if (referenceReadingPagesHoldersCount >= 0) {
			referenceReadingPagesHolders = new PagesHolder[referenceReadingPagesHoldersCount];
			// The array is read with PagesHolder's class loader because nested holders are
			// PagesHolder instances.
			final Parcelable[] referenceReadingPagesHoldersArray = parcel.readParcelableArray(PagesHolder.class.getClassLoader());
			for (int i = 0; i < referenceReadingPagesHoldersArray.length; ++i) {
				referenceReadingPagesHolders[i] = (PagesHolder)referenceReadingPagesHoldersArray[i];
			}
		}
		final int referenceReadingTitlesCount = parcel.readInt();
		if (referenceReadingTitlesCount >= 0) {
			referenceReadingTitles = new String[referenceReadingTitlesCount];
			parcel.readStringArray(referenceReadingTitles);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		final int numberOfIndicesWritten = (notesIndices != null) ? notesIndices.length : -1;
		dest.writeInt(numberOfIndicesWritten);
		if (numberOfIndicesWritten >= 0) {
			dest.writeIntArray(notesIndices);
		}
		final int numberOfNotesTitlesWritten = (notesTitles != null) ? notesTitles.length : -1;
		dest.writeInt(numberOfNotesTitlesWritten);
		if (numberOfNotesTitlesWritten >= 0) {
			dest.writeStringArray(notesTitles);
		}
		final int numberOfShortcutIndicesWritten = (shortcutIndices != null) ? shortcutIndices.length : -1;
		dest.writeInt(numberOfShortcutIndicesWritten);
		if (numberOfShortcutIndicesWritten >= 0) {
			dest.writeIntArray(shortcutIndices);
		}
		final int numberOfTitlesWritten = (shortcutTitles != null) ? shortcutTitles.length : -1;
		dest.writeInt(numberOfTitlesWritten);
		if (numberOfTitlesWritten >= 0) {
			dest.writeStringArray(shortcutTitles);
		}
		final int numberOfResIdsWritten = (pagesResIds != null) ? pagesResIds.length : -1;
		dest.writeInt(numberOfResIdsWritten);
		if (numberOfResIdsWritten >= 0) {
			dest.writeIntArray(pagesResIds);
		}
		final int numberOfReferenceReadingPagesHoldersWritten = (referenceReadingPagesHolders != null) ?
				referenceReadingPagesHolders.length : -1;
		dest.writeInt(numberOfReferenceReadingPagesHoldersWritten);
		if (numberOfReferenceReadingPagesHoldersWritten >= 0) {
			dest.writeParcelableArray(referenceReadingPagesHolders, 0);
		}
		final int numberOfReferenceReadingTitlesWritten = (referenceReadingTitles != null) ?
				referenceReadingTitles.length : -1;
		dest.writeInt(numberOfReferenceReadingTitlesWritten);
		if (numberOfReferenceReadingTitlesWritten >= 0) {
			dest.writeStringArray(referenceReadingTitles);
		}
	}

	/**
	 * Android finds this field by reflection under the name CREATOR when unparcelling.
	 */
	public static Parcelable.Creator<PagesHolder> CREATOR = new Parcelable.Creator<PagesHolder>() {
		@Override
		public PagesHolder createFromParcel(final Parcel in) {
			return new PagesHolder(in);
		}

		@Override
		public PagesHolder[] newArray(final int size) {
			return new PagesHolder[size];
		}
	};
}
