package proguard.optimize.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Utility class to address issues when dealing with runtime types
 * that differ from the declared type.
 */
public final class TypeAdapterResolver
{
    /**
     * Returns the {@link TypeAdapter} that should be used to handle
     * the given field value. The adapter for the runtime type of the
     * value is used, unless it is reflective or optimized while the
     * adapter for the declared field type is not; in that case the
     * adapter for the declared field type is returned.
     */
    public static TypeAdapter resolveAdapter(Gson      gson,
                                             TypeToken fieldType,
                                             Object    fieldValue)
    {
        // Prefer the runtime type, but fall back to a non-reflective
        // adapter of the declared type if the runtime type only has a
        // reflective or optimized adapter.

        Type fieldDeclaredType = fieldType.getType();
        Type fieldRuntimeType  = resolveRuntimeType(fieldDeclaredType, fieldValue);

        TypeAdapter adapter = gson.getAdapter(TypeToken.get(fieldRuntimeType));

        // Reference comparison: when the value's class is the declared class, the same Class
        // object is returned, so the second lookup is skipped.
        if (fieldDeclaredType != fieldRuntimeType &&
            !isNonReflective(adapter))
        {
            // For example, if the declared type has a custom registered adapter and a subclass
            // value only has a reflective one, the custom adapter wins.
            TypeAdapter declaredTypeAdapter = gson.getAdapter(fieldType);

            if (isNonReflective(declaredTypeAdapter))
            {
                adapter = declaredTypeAdapter;
            }
        }

        return adapter;
    }


    // Helper methods.

    private static Type resolveRuntimeType(Type   declaredType,
                                           Object value)
    {
        // The runtime class replaces the declared type only for a non-null value whose declared
        // type is Object, a type variable or a plain class. Parameterized types such as
        // List<String> keep their declared type, so their type arguments are not lost.
        return  value                                            != null &&
               (declaredType                                     == Object.class         ||
                declaredType instanceof TypeVariable<?>          ||
                declaredType instanceof Class<?>)
               ? value.getClass()
               : declaredType;
    }


    /**
     * Optimized adapters count as reflective here.
     */
    private static boolean isNonReflective(TypeAdapter adapter)
    {
        return !(adapter instanceof OptimizedTypeAdapter) &&
               !(adapter instanceof ReflectiveTypeAdapterFactory.Adapter);
    }
}
