/*
 * A Placeholder subclass that adds no members of its own.
 */
package app.vpn.ipinfo

import app.core.Placeholder

class DefaultViewModel : Placeholder()
