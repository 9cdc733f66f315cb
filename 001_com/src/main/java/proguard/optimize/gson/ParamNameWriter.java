package proguard.optimize.gson;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * {@link IndexNameWriter} implementation for a simple name index mapping.
 */
public class ParamNameWriter
implements IndexNameWriter
{
    /**
     * Array order defines the index that ParamNameIndexReader returns.
     */
    private static final String[] names = new String[] {
        "headerParams",
        "formParams"
    };


    @Override
    public final void writeName(JsonWriter out, int index)
    throws IOException
    {
        // Only 0 and 1 are valid; other indexes throw ArrayIndexOutOfBoundsException.
        out.name(names[index]);
    }
}
