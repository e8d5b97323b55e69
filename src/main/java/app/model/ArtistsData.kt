/*
 * Plain holder for an artist's nullable fields and a selection flag that defaults to false.
 */
package app.model

data class ArtistsData (
    var artistId  : String?,
    var image     : String?,
    var name      : String?,
    var name_hindi: String?,
    var isSelected: Boolean = false
)
