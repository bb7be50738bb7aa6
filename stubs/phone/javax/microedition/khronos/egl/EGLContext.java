// Stand-in for the phone's EGL, whose android-all classes reach native code: getEGL() answers one
// OpenGL ES 2 configuration and does nothing else, so AndroidGraphics can be made on Robolectric.
// javax.* loads outside Robolectric's sandbox, so this class replaces android-all's on the test classpath.
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(),
        new Class<?>[] {EGL10.class}, (proxy, method, args) -> {
            // Counts one config but, unlike real EGL, fills no configs.
            if (method.getName().equals("eglChooseConfig")) {
                ((int[]) args[4])[0] = 1;
            }
            return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
        });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
