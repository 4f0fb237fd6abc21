/*
 * Abstract Glide AppGlideModule subclass whose getDefaultOptions always returns null. Concrete
 * subclasses must supply getSupportedTypes.
 */
package v4;

import java.util.Set;

import com.bumptech.glide.manager.RequestManagerRetriever;

public abstract class BaseRequestBuilder extends com.bumptech.glide.module.AppGlideModule {

    public RequestManagerRetriever.RequestManagerFactory getDefaultOptions() {
        return null;
    }

    public abstract Set<Class<?>> getSupportedTypes();
}
