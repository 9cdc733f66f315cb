/*
 * Gives Gson the optimized ObservationPackage adapter, built with one shared name reader and
 * writer, when field naming is identity; any other type or naming setting returns null so Gson
 * keeps searching.
 */
package proguard.optimize.gson;

import com.adjust.sdk.ObservationPackage;
import com.adjust.sdk.OptimizedObservationPackageTypeAdapter;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * {@link TypeAdapterFactory} that provides the optimized type adapter
 * for {@link ObservationPackage} when Gson uses identity field naming.
 */
public class _OptimizedTypeAdapterFactory
implements TypeAdapterFactory
{
    /**
     * Both helpers hold only static tables, so each adapter this factory creates shares these
     * single instances.
     */
    private static final ParamNameIndexReader nameIndexReader = new ParamNameIndexReader();
    private static final ParamNameWriter      nameWriter      = new ParamNameWriter();


    @Override
    public <T> TypeAdapter<T> create(Gson         gson,
                                     TypeToken<T> type)
    {
        // Other naming policies would rename properties away from the fixed names in the reader
        // and writer tables.
        if (gson.fieldNamingStrategy() == FieldNamingPolicy.IDENTITY &&
            type.getRawType()        == ObservationPackage.class)
        {
            return new OptimizedObservationPackageTypeAdapter(gson, nameIndexReader, nameWriter);
        }
        else
        {
            return null;
        }
    }
}
