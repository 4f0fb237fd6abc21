/*
 * Dagger-style factory for DefaultViewModel that needs no dependencies. create returns one factory
 * shared through InstanceHolder, while get and newInstance build a new DefaultViewModel on every
 * call.
 */
package app.base2;

import dagger.internal.Factory;

public final class WebFormViewModelProvider implements Factory<DefaultViewModel> {

    public static WebFormViewModelProvider create() {
        return InstanceHolder.getInstance();
    }

    public static DefaultViewModel newInstance() {
        return new DefaultViewModel();
    }

    @Override
    public DefaultViewModel get() {
        DefaultViewModel paymentViewModel = newInstance();
        return paymentViewModel;
    }

    public static final class InstanceHolder {
        public static final WebFormViewModelProvider instance = new WebFormViewModelProvider();

        public static WebFormViewModelProvider getInstance() {
            return instance;
        }
    }
}
