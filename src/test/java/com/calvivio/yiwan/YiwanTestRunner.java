package com.calvivio.yiwan;

import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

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

    /**
     * The host's native graphics fill their table of JNI classes on the first call that needs it, from whichever
     * thread makes it; two threads at once (two pictures decoded for upload) tear it and abort the JVM with
     * "Class not found: java/nio/FloatBuffer". One such call here, before the app's threads start, fills it.
     */
    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        super.beforeTest(sandbox, method, bootstrappedMethod);
        ClassLoader loader = bootstrappedMethod.getDeclaringClass().getClassLoader();
        Class<?> config = loader.loadClass("android.graphics.Bitmap$Config");
        Object bitmap = loader.loadClass("android.graphics.Bitmap").getMethod("createBitmap", int.class, int.class, config)
                .invoke(null, 1, 1, config.getField("ARGB_8888").get(null));
        bitmap.getClass().getMethod("copyPixelsToBuffer", Buffer.class).invoke(bitmap, ByteBuffer.allocate(4));
    }
}
