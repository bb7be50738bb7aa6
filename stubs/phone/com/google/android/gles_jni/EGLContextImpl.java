// Stand-in for android-all's EGLContextImpl, which EGL10 makes for EGL_NO_CONTEXT and whose GL
// reaches native code: it holds no GL.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    /**
     * The handle is dropped here; the real class keeps it.
     */
    public EGLContextImpl(long context) {
    }

    @Override
    public GL getGL() {
        return null;
    }
}
