/*
 * Keeps every GL call on one render thread, while the SurfaceHolder callbacks and onPause/onResume
 * on the UI thread only set flags under the thread's monitor and wake it. The loop sleeps while
 * paused or without a surface. It then takes and clears the pending created, resized and resumed
 * flags in one synchronized block, and acts on them outside the lock before it draws. setRenderer
 * has to run before any holder callback or lifecycle call, since each of them goes straight to
 * mGLThread. On exit the same thread shuts the renderer down and releases EGL.
 */
package com.jalrora.badgirl.olf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/*
 * A SurfaceView drawn by a render thread that setRenderer starts: EGL is set up with the
 * renderer's config spec, then each new surface gets surfaceCreated (which loads the textures),
 * each new size sizeChanged, and every frame drawFrame and a buffer swap.
 */
public class GLSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Every method runs on the render thread. getConfigSpec is called once, before the context
	 * exists, and shutdown once, after the loop ends.
	 */
	public interface Renderer {
		int[] getConfigSpec();

		void surfaceCreated(GL10 gl);

		void sizeChanged(GL10 gl, int width, int height);

		void drawFrame(GL10 gl);

		void shutdown(GL10 gl);
	}

	/**
	 * The render thread posts hideLoader to the UI thread through this, so it must be set before
	 * the first frame.
	 */
	private ModulActivity mContext;
	/**
	 * surfaceDestroyed dereferences this, so it must be set before the surface can go away.
	 */
	private GameLoop mGameLoop;
	private GLThread mGLThread;

	public GLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setContext(ModulActivity context) {
		mContext = context;
	}

	public void setGameLoop(GameLoop gameLoop) {
		mGameLoop = gameLoop;
	}

	/**
	 * Must be called before the view gets its surface, because surfaceCreated, surfaceChanged,
	 * onPause and onResume all use mGLThread.
	 */
	public void setRenderer(Renderer renderer) {
		mGLThread = new GLThread(renderer);
		mGLThread.start();
	}

	/**
	 * Drawing waits but the EGL context and surface are kept, so resuming needs no reload.
	 */
	public void onPause() {
		mGLThread.setPaused(true);
	}

	public void onResume() {
		mGLThread.setPaused(false);
	}

	// Ends the render thread once the renderer's shutdown has run on it.
	public void stopDrawing() {
		mGLThread.requestExitAndWait();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		mGLThread.surfaceCreated();
	}

	// Nothing can be seen without a surface, so the game waits for the next one.
	public void surfaceDestroyed(SurfaceHolder holder) {
		mGameLoop.setPause(true);
		mGLThread.surfaceDestroyed();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		mGLThread.sizeChanged(w, h);
	}

	class GLThread extends Thread {
		private final Renderer mRenderer;
		private boolean mDone = false;
		private boolean mPaused = false;
		/**
		 * Set only by a switch from paused to running. A second onResume with no pause in between
		 * leaves it false.
		 */
		private boolean mResumed = false;
		private boolean mHasSurface = false;
		/**
		 * Stays set until a pass consumes it, so a surface created while paused is still made
		 * current once drawing resumes.
		 */
		private boolean mNewSurface = false;
		private boolean mSizeChanged = false;
		private int mWidth, mHeight;

		GLThread(Renderer renderer) {
			super("GLThread");
			mRenderer = renderer;
		}

		@Override
		public void run() {
			EGL10 egl = (EGL10) EGLContext.getEGL();
			EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
			egl.eglInitialize(display, new int[2]);
			EGLConfig[] configs = new EGLConfig[1];
			// Only the first matching config is taken, and every window surface made later uses
			// the same one.
			egl.eglChooseConfig(display, mRenderer.getConfigSpec(), configs, 1, new int[1]);
			EGLContext context = egl.eglCreateContext(display, configs[0], EGL10.EGL_NO_CONTEXT, null);
			GL10 gl = (GL10) context.getGL();
			EGLSurface surface = null;

			while (true) {
				boolean created, changed, resumed;
				int w, h;
				synchronized (this) {
					// mDone is checked before the pause and surface conditions, so an exit request
					// ends the wait even while paused or without a surface.
					while (!mDone && (mPaused || !mHasSurface)) {
						try {
							wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (mDone) break;
					// The flags are copied and cleared together under the lock, so a callback that
					// arrives during a frame is kept for the next pass. The EGL and renderer work
					// then runs without the lock, and UI-thread callbacks never wait on a frame.
					created = mNewSurface;
					changed = mSizeChanged;
					resumed = mResumed;
					mNewSurface = mSizeChanged = mResumed = false;
					w = mWidth;
					h = mHeight;
				}
				if (created) {
					// The old window surface is destroyed before a new one is made for the
					// holder's current surface.
					if (surface != null) egl.eglDestroySurface(display, surface);
					surface = egl.eglCreateWindowSurface(display, configs[0], getHolder(), null);
					egl.eglMakeCurrent(display, surface, surface, context);
					mRenderer.surfaceCreated(gl);
				}
				// The activity shows the loader on every resume; drawing again ends it.
				if (created || resumed) {
					mContext.runOnUiThread(new Runnable() {
						public void run() {
							mContext.hideLoader();
						}
					});
				}
				// When creation and a resize both arrive before one pass, creation is handled
				// first, so the new size applies to the new surface.
				if (changed) mRenderer.sizeChanged(gl, w, h);
				mRenderer.drawFrame(gl);
				egl.eglSwapBuffers(display, surface);
			}

			// The renderer shuts down while its context is still current. Only then are the
			// context and surface unbound and released, and the display terminated.
			mRenderer.shutdown(gl);
			egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			if (surface != null) egl.eglDestroySurface(display, surface);
			egl.eglDestroyContext(display, context);
			egl.eglTerminate(display);
		}

		synchronized void setPaused(boolean paused) {
			// Overwritten on each call, not accumulated: pausing and then unpausing gives true,
			// while unpausing twice gives false.
			mResumed = mPaused && !paused;
			mPaused = paused;
			notifyAll();
		}

		synchronized void surfaceCreated() {
			mHasSurface = mNewSurface = true;
			notifyAll();
		}

		synchronized void surfaceDestroyed() {
			mHasSurface = false;
			notifyAll();
		}

		/**
		 * Only the latest size is kept, so several resizes before one pass become a single
		 * sizeChanged call.
		 */
		synchronized void sizeChanged(int w, int h) {
			mWidth = w;
			mHeight = h;
			mSizeChanged = true;
			notifyAll();
		}

		/**
		 * Blocks until run has finished its teardown. It must not be called from the render thread
		 * itself, because join would then wait on the calling thread.
		 */
		void requestExitAndWait() {
			synchronized (this) {
				mDone = true;
				notifyAll();
			}
			try {
				join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
