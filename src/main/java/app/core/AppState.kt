package app.core

/**
 * App-wide state: whether the user holds a premium purchase. Only a purchase that the store
 * reports sets it.
 */
object AppState {
    @JvmStatic
    var isPremium: Boolean = false
}
