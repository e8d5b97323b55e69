/*
 * Holds one song's ids, image path and titles, plus a selection flag, and implements Parcelable.
 * The constructor reads fields in exactly the order writeToParcel writes them, so the two must
 * change together.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

data class SongsData (
    var artistId   : String?,
    var channelId  : String?,
    var imagePath  : String?,
    var title      : String?,
    var title_hindi: String?,
    var videoId    : String?,
    var isSelected : Boolean = false
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(artistId)
        parcel.writeString(channelId)
        parcel.writeString(imagePath)
        parcel.writeString(title)
        parcel.writeString(title_hindi)
        parcel.writeString(videoId)
        // Writes 1 for true and 0 for false; this must stay last to match the constructor's final
        // readByte.
        parcel.writeByte(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The CREATOR name is what Android looks up to rebuild SongsData from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<SongsData> {
        override fun createFromParcel(parcel: Parcel): SongsData {
            return SongsData(parcel)
        }

        override fun newArray(size: Int): Array<SongsData?> {
            return arrayOfNulls(size)
        }
    }
}
