/*
 * A plain data holder with public fields, made Parcelable so it can travel as an Intent extra.
 * writeToParcel and the Parcel constructor handle the seven fields in the same order: type, id,
 * the three strings, then the start and end times. Any new field must be added to both at the same
 * position. The copy constructor copies every field.
 */
package il.lanravio.readermonetizer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Data container for hakdasha data.
 */
public class Hakdasha implements Parcelable
{
    /**
     * Values for type. The no-argument constructor leaves type at TYPE_TEXTUAL.
     */
    public static final int TYPE_TEXTUAL = 0;
    public static final int TYPE_LINKABLE = 1;

    public String id;
    public String viewText;
    public String detailsText;
    public String background;
    public long startTime;
    public long endTime;
    public int type = TYPE_TEXTUAL; // By default assume text-only hakdasha

    /**
     * Every field is a primitive or an immutable String, so later assignments on either object
     * never show up in the other.
     */
    public Hakdasha(Hakdasha other)
    {
        type = other.type;
        id = other.id;
        viewText = other.viewText;
        detailsText = other.detailsText;
        background = other.background;
        startTime = other.startTime;
        endTime = other.endTime;
    }


    public Hakdasha(int type, String id, String viewText, String detailsText, String background, long startTime, long endTime) {
        this.type = type;
        this.id = id;
        this.viewText = viewText;
        this.detailsText = detailsText;
        this.background = background;
        this.startTime = startTime;
        this.endTime = endTime;
    }


    public Hakdasha() { }


    @Override
    public String toString()
    {
        return "Hakdasha{" +
            "id='" + id + '\'' +
            ", viewText='" + viewText + '\'' +
            ", detailsText='" + detailsText + '\'' +
            ", background='" + background + '\'' +
            ", startTime=" + startTime +
            ", endTime=" + endTime +
            ", type=" + type +
            '}';
    }

    ///////////////////////////////////////////////////////////////////////////
    // Parcelable

    public Hakdasha(Parcel parcel) {
        // readString returns null for a string written as null, so each text field may come back
        // null.
        type = parcel.readInt();
        id = parcel.readString();
        viewText = parcel.readString();
        detailsText = parcel.readString();
        background = parcel.readString();
        startTime = parcel.readLong();
        endTime = parcel.readLong();
    }


    @Override
    public int describeContents()
    {
        // No field holds a file descriptor, so no content flags are reported.
        return 0;
    }


    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeInt(type);
        parcel.writeString(id);
        parcel.writeString(viewText);
        parcel.writeString(detailsText);
        parcel.writeString(background);
        parcel.writeLong(startTime);
        parcel.writeLong(endTime);
    }


    /**
     * Android uses this creator to rebuild instances, for example when HakdashaActivity calls
     * getParcelableExtra.
     */
    public static Parcelable.Creator<Hakdasha> CREATOR = new Parcelable.Creator<Hakdasha>()
    {
        @Override
        public Hakdasha createFromParcel(Parcel parcel)
        {
            return new Hakdasha(parcel);
        }


        @Override
        public Hakdasha[] newArray(int size)
        {
            return new Hakdasha[size];
        }
    };

}
