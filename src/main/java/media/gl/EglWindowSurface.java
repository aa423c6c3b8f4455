/*
 * Wraps one EGL window surface, created at construction by an EglCore over an Android Surface, and
 * routes make-current, presentation-time and buffer-swap calls for it through that core. release()
 * hands the EGL surface back to the core and also releases the Surface only when releaseSurface
 * was set.
 */
package media.gl;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.view.Surface;

import media.egl.EglCore;

/**
 * EGL window surface over an Android Surface (e.g. a video encoder's input). With releaseSurface,
 * release() also releases the Surface.
 */
public class EglWindowSurface {

    private final EglCore eglCore;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    private Surface surface;
    private final boolean releaseSurface;

    public EglWindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
        this.eglCore = eglCore;
        this.eglSurface = eglCore.createWindowSurface(surface);
        this.surface = surface;
        this.releaseSurface = releaseSurface;
    }

    public void makeCurrent() {
        eglCore.makeCurrent(eglSurface);
    }

    public void setPresentationTime(long nsecs) {
        eglCore.setPresentationTime(eglSurface, nsecs);
    }

    public boolean swapBuffers() {
        return eglCore.swapBuffers(eglSurface);
    }

    public void release() {
        eglCore.releaseSurface(eglSurface);
        eglSurface = EGL14.EGL_NO_SURFACE;
        if (surface != null) {
            if (releaseSurface) {
                surface.release();
            }
            // Nulling the field makes a repeated release() skip this block, so the Surface is
            // released at most once.
            surface = null;
        }
    }
}
