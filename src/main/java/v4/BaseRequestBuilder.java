package v4;

import java.util.Set;

import o5.AppComponent;

public abstract class BaseRequestBuilder extends p5.BaseModule {

    /**
     * The base returns null, so callers must handle null unless a subclass overrides this.
     */
    public AppComponent.Builder getDefaultOptions() {
        return null;
    }

    public abstract Set<Class<?>> getSupportedTypes();
}
