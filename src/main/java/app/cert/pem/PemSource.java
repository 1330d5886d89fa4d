package app.cert.pem;

/**
 * Something that PemWriter.writeObject accepts; the objects it writes are PemObjectGenerators.
 */
public interface PemSource
{
}
