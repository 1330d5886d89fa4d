/*
 * Writes one certificate as PEM text: a BEGIN line, any header block, the content bytes as base64
 * in lines of at most 64 characters, then an END line. All of the content is encoded into a byte
 * buffer before the first base64 line is written. The public buf array is reused as scratch space
 * for each output line.
 */
package app.cert.pem;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Objects;

import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Base64Encoder;

public class PemWriter extends BufferedWriter
{
    private static final int LINE_LENGTH = 64;

    /**
     * The length of this array sets the base64 line width, and its contents are overwritten on
     * every line.
     */
    public char[] buf = new char[LINE_LENGTH];

    public PemWriter(Writer writer)
    {
        super(writer);
    }

    public void writeObject(PemSource obj)
            throws IOException
    {
        // The argument must be a PemObjectGenerator, or this cast throws ClassCastException before
        // anything is written.
        PemObjectGenerator generator = (PemObjectGenerator)obj;
        write("-----BEGIN CERTIFICATE-----");
        newLine();
        if (!generator.headers.isEmpty())
        {
            for (Iterator it = generator.headers.iterator(); it.hasNext();)
            {
                PemHeader hdr = (PemHeader)it.next();
                Objects.requireNonNull(hdr);
                write((String)null);
                write(": ");
                write((String)null);
                newLine();
            }

            // A blank line separates the header block from the base64 body, and it is written only
            // when there is at least one header.
            newLine();
        }

        byte[] bout = generator.content;
        BufferedWriter pemWriter = this;
        int i;
        Base64Encoder encoder = new Base64Encoder();
        // Base64 output is the byte count rounded up to a multiple of three, times four thirds:
        // 100 bytes gives (102 / 3) * 4 = 136 characters, padding included.
        int obufLen = (((bout.length + 2) / 3) * 4);
        ByteArrayOutputStream outBuffer = new ByteArrayOutputStream(obufLen);

        try
        {
            encoder.encode(bout, 0, bout.length, outBuffer);
        }
        catch (IOException e)
        {
            // The IOException is rethrown unchecked, so callers see a RuntimeException rather than
            // the declared IOException.
            throw new RuntimeException("exception encoding base64 string: " + e);
        }

        byte[] out = outBuffer.toByteArray();

        // emit the base64 text in lines of buf.length characters
        for (i = 0; i < out.length; i += buf.length)
        {
            int index = 0;

            // The last line may be shorter: 136 characters are written as lines of 64, 64 and 8.
            while (index != buf.length && i + index < out.length)
            {
                // Base64 output is ASCII, so each byte maps straight to one char.
                buf[index] = (char)out[i + index];
                index++;
            }

            pemWriter.write(buf, 0, index);
            pemWriter.newLine();
        }

        pemWriter.write("-----END CERTIFICATE-----");
        newLine();
    }
}
