/*
 * Binds a Surface to a recordable EGL window surface that is made current at construction.
 * presentFrame stamps and swaps each frame, and release frees the surface before its EGL core.
 */
package media.encoder;

import android.opengl.EGL14;
import android.view.Surface;

import media.egl.EglCore;
import media.gl.EglWindowSurface;

public class SurfaceEncoder {

    private EglWindowSurface windowSurface;
    private EglCore eglCore;

    public SurfaceEncoder(Surface surface) {
        this.eglCore = new EglCore(EGL14.EGL_NO_CONTEXT, EglCore.FLAG_RECORDABLE);
        this.windowSurface = new EglWindowSurface(eglCore, surface, true);
        windowSurface.makeCurrent();
    }

    public void presentFrame(long timeNs) {
        // The given time is multiplied by 1000, e.g. 33333 becomes 33333000.
        windowSurface.setPresentationTime(timeNs * 1000);
        windowSurface.swapBuffers();
    }

    public void release() {
        windowSurface.release();
        eglCore.release();
    }
}
