/*
 * Turns the next JSON property name into a fixed index through a static table that is filled once
 * when the class loads.
 */
package proguard.optimize.gson;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * {@link NameIndexReader} implementation for the field names
 * of ObservationPackage.
 */
public class ParamNameIndexReader
implements NameIndexReader
{
    private static final Map<String, Integer> indexByName;

    static
    {
        indexByName = new HashMap<String, Integer>();
        indexByName.put("headerParams",  0);
        indexByName.put("formParams",    1);
    }


    @Override
    public final int readIndex(JsonReader reader)
            throws IOException
    {
        String name = reader.nextName();
        Integer index = indexByName.get(name);
        // Unknown names give -1, so "other" maps to -1 while "formParams" maps to 1; nextName has
        // consumed the name in both cases.
        return index == null ? -1 : index;
    }
}
