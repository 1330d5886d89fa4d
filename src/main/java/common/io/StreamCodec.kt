/*
 * Base64-encodes or decodes the bytes of one stream into another and leaves the caller's streams
 * open, because encoding writes through a wrapper whose close only flushes.
 */
package common.io

import java.io.InputStream
import java.io.OutputStream
import java.util.Base64

/**
 * The text-safe stream encoding of the API's AES bytes: Base64 between two streams.
 */
object StreamCodec {
    @JvmStatic
    fun encode(input: InputStream, output: OutputStream) {
        val encoder = Base64.getEncoder().wrap(NonClosingOutputStream(output))
        input.copyTo(encoder)
        // Closing the wrapper writes the last group and its padding; the caller's stream stays open.
        encoder.close()
    }

    @JvmStatic
    fun decode(input: InputStream, output: OutputStream) {
        // Decoding needs no close: reading to the end yields every byte, and copyTo leaves input
        // open for the caller.
        Base64.getDecoder().wrap(input).copyTo(output)
    }

    private class NonClosingOutputStream(private val out: OutputStream) : OutputStream() {
        override fun write(b: Int) = out.write(b)

        override fun write(b: ByteArray, off: Int, len: Int) = out.write(b, off, len)

        override fun flush() = out.flush()

        override fun close() = out.flush()
    }
}
