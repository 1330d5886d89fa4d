package app.bridge

import k.a.q1.c

/**
 * Declares no members of its own and takes no constructor arguments.
 */
class NoOpBridge : c
