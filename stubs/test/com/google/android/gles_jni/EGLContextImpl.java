// Stand-in for the GPU, on the test class path only: EGL10's constants make this context, and
// android-all's own would load the native GL.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
	long mEGLContext;

	public EGLContextImpl(long ctx) {
		mEGLContext = ctx;
	}

	@Override
	public GL getGL() {
		// Returns null where the real context returns its GL.
		return null;
	}
}
