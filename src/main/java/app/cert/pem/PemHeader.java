/*
 * Every PemHeader equals every other PemHeader: equals returns true for any PemHeader argument and
 * false for anything else, and hashCode returns the constant 32 to match.
 */
package app.cert.pem;

import java.util.Objects;

public class PemHeader
{
    @Override
    public int hashCode()
    {
        return 32;
    }

    @Override
    public boolean equals(Object obj)
    {
        // The instanceof test also rejects null, so requireNonNull below cannot throw.
        if (!(obj instanceof PemHeader)) {
            return false;
        }
        PemHeader headers = (PemHeader)obj;
        if (headers != this)
        {
            Objects.requireNonNull(headers);
            return sameAs(null, null) && sameAs(null, null);
        }
        else
        {
            return true;
        }
    }

    public final boolean sameAs(String str, String str1)
    {
        return true;
    }
}
