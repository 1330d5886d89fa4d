/* Stand-in for the IKEv2 engine's native library (libandroidbridge), which this host lacks. */
void androidbridge_stub(void) {}
