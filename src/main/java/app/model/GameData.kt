/*
 * Carries a game's image, link, title and bottom banner as nullable strings and implements
 * Parcelable so instances can be flattened into a Parcel and rebuilt from it.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

data class GameData (
    var image       : String?,
    var link        : String?,
    var title       : String?,
    var bottomBanner: String?
) : Parcelable {
    /**
     * Reads the four strings in the same order writeToParcel writes them; reordering either side
     * alone would swap field values.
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
        parcel.writeString(bottomBanner)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this companion by its CREATOR name when it rebuilds GameData objects or arrays
     * from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<GameData> {
        override fun createFromParcel(parcel: Parcel): GameData {
            return GameData(parcel)
        }

        override fun newArray(size: Int): Array<GameData?> {
            return arrayOfNulls(size)
        }
    }

}
