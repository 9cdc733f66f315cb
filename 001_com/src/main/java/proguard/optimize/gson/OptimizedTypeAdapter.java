package proguard.optimize.gson;

/**
 * Marker interface for the type adapters that the optimized factory hands out, so that
 * {@link TypeAdapterResolver} can tell them from Gson's other adapters.
 */
public interface OptimizedTypeAdapter
{
}
