/*
 * Wraps DER bytes as a PEM source with no headers, because headers is always an immutable empty
 * list.
 */
package app.cert.pem;

import java.util.Collections;
import java.util.List;

/**
 * The headers and the DER content of one PEM object, as PemWriter writes them.
 */
public class PemObjectGenerator
    implements PemSource
{
    public final List<PemHeader> headers;
    public final byte[] content;

    public PemObjectGenerator(byte[] content)
    {
        this.headers = Collections.emptyList();
        // Keeps the caller's array itself, so later changes to that array show up here.
        this.content = content;
    }
}
