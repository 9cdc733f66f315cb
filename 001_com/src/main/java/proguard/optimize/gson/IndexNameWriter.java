package proguard.optimize.gson;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Interface for writing the name-index mapping.
 */
public interface IndexNameWriter
{
    /**
     * Writes the name at the given index.
     *
     * @param out   the {@link JsonWriter} to write
     *              to.
     * @param index the index of the name to write.
     * @throws IOException if writing to the output
     *                     fails.
     */
    void writeName(JsonWriter out, int index) throws IOException;
}
