/*
 * Carries a TV entry's image, link, title and type as nullable strings and implements Parcelable
 * so instances can be flattened into a Parcel and rebuilt from it.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

data class TvListData (
    var image    : String?,
    var link     : String?,
    var title    : String?,
    var type     : String?
) : Parcelable {
    /**
     * Reads the strings in the same order writeToParcel writes them; changing one order without
     * the other mixes up the fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(image)
        parcel.writeString(link)
        parcel.writeString(title)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android resolves this companion by its CREATOR name when it unparcels TvListData.
     */
    companion object CREATOR : Parcelable.Creator<TvListData> {
        override fun createFromParcel(parcel: Parcel): TvListData {
            return TvListData(parcel)
        }

        override fun newArray(size: Int): Array<TvListData?> {
            return arrayOfNulls(size)
        }
    }

}
