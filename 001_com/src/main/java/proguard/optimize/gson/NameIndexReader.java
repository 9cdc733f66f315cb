package proguard.optimize.gson;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

/**
 * Interface for reading the name-index mapping and parsing the index
 * if the name is known.
 */
public interface NameIndexReader
{
    /**
     * Returns the index for the next name, or -1 if the name is unknown.
     *
     * @param  in the {@link JsonReader} to parse
     *            from.
     * @return the index of the next name, or -1 if
     *         the name is unknown.
     * @throws IOException if reading from the input
     *                     fails.
     */
    int readIndex(JsonReader in)
    throws IOException;
}
