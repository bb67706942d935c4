package com.calvivio.yiwan;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * RobolectricTestRunner that leaves DesDeclaration (the JNI class behind libywapp) to the ordinary
 * class loader: a JNI library binds to one class loader, and every Robolectric sandbox has its own.
 */
public class YiwanTestRunner extends RobolectricTestRunner {
    public YiwanTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("com.calvivio.yiwan.network.DesDeclaration")
                .build();
    }
}
