/*
 * Holds one saved chapter entry (a type, a value string and an optional title) and lets it travel
 * between Android components as a Parcel. The type is written as its int code, followed by the two
 * strings.
 */
package il.lanravio.Tehillim;

import android.os.Parcel;
import android.os.Parcelable;

public class MyChapter implements Parcelable {

	public static final Creator<MyChapter> CREATOR = new Creator<MyChapter>() {
		@Override
		public MyChapter[] newArray(int size) {
			return new MyChapter[size];
		}

		@Override
		public MyChapter createFromParcel(Parcel source) {
			return new MyChapter(source);
		}
	};

	/**
	 * Each constant carries the int code used both in the Parcel and in the database's type
	 * column.
	 */
	public enum Type {
		DIGIT(1),
		DATE(2);

		private int numVal;

		Type(int numVal) {
			this.numVal = numVal;
		}

		public int getValue() {
			return numVal;
		}
	}

	private final Type mType;
	private final String mValue;
	private final String mTitle;

	public MyChapter(Type chapterType, String value, String title) {
		mType = chapterType;
		mValue = value;
		mTitle = title;
	}

	public MyChapter(Parcel parcel) {
		// Fields must be read in the same order writeToParcel writes them; any int code other than
		// the DATE one falls back to DIGIT.
		mType = parcel.readInt() == Type.DATE.getValue()? Type.DATE : Type.DIGIT;
		mValue = parcel.readString();
		mTitle = parcel.readString();
	}

	public Type getChapterType() {
		return mType;
	}

	public String getValue() {
		return mValue;
	}

	public String getTitle() {
		return mTitle;
	}

	@Override
	public int describeContents() {
		//no describable content.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mType.getValue());
		dest.writeString(mValue);
		dest.writeString(mTitle);
	}
}
