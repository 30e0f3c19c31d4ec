/*
 * Contract for a source that supplies data as a string, reports whether it is valid, and can be
 * reset.
 */
package app.core;

public interface RemoteDataSource
{
    String getData();

    boolean isValid();

    void reset();
}
