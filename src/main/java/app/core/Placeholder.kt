/*
 * Declares an empty open class, with no members, that other code can subclass.
 */
package app.core

open class Placeholder
