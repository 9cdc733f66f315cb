// Stand-in for the analytics SDK's build-time generated Gson adapter of ObservationPackage: writes
// (raw, as generated) and reads the two parameter maps under the names the name writer / reader give.
package com.adjust.sdk;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Map;

import proguard.optimize.gson.IndexNameWriter;
import proguard.optimize.gson.NameIndexReader;
import proguard.optimize.gson.OptimizedTypeAdapter;

public class OptimizedObservationPackageTypeAdapter extends TypeAdapter implements OptimizedTypeAdapter {
    private final TypeAdapter<Map<String, String>> mapAdapter;
    private final NameIndexReader reader;
    private final IndexNameWriter writer;

    public OptimizedObservationPackageTypeAdapter(Gson gson, NameIndexReader reader, IndexNameWriter writer) {
        this.mapAdapter = gson.getAdapter(new TypeToken<Map<String, String>>() { });
        this.reader = reader;
        this.writer = writer;
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        ObservationPackage pack = (ObservationPackage) value;
        if (pack == null) {
            out.nullValue();
            return;
        }
        out.beginObject();
        // Index 0 names the header map and 1 the form map, and read maps the same indices back and
        // skips any other key, so the index writer and reader must agree on them.
        writer.writeName(out, 0);
        mapAdapter.write(out, pack.headerParams);
        writer.writeName(out, 1);
        mapAdapter.write(out, pack.formParams);
        out.endObject();
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        ObservationPackage pack = new ObservationPackage();
        in.beginObject();
        while (in.hasNext()) {
            switch (reader.readIndex(in)) {
                case 0:
                    pack.headerParams = mapAdapter.read(in);
                    break;
                case 1:
                    pack.formParams = mapAdapter.read(in);
                    break;
                default:
                    in.skipValue();
            }
        }
        in.endObject();
        return pack;
    }
}
