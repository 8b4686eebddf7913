package com.jalrora.badgirl.olf;

import android.content.Context;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.opengles.GL10;

/*
 * This class is main renderer class. It contains pointer to all shapes that will be created for example a GLSprite
 * mGLNodes[] this is array of pointers to GLNode(a base class of all shapes, for example GLSprite) 
*/
public class GLRenderer implements GLSurfaceView.Renderer {
 
 	private Context mContext;

 	public GLNode[] mGLNodes;

 	private long beforeTime = System.currentTimeMillis();
 	private long now;
 	private float dt;

 	public GLRenderer(Context context) {
 		mContext = context;
 	}
 	
 	public int[] getConfigSpec() {
 		return new int[] { EGL10.EGL_DEPTH_SIZE, 0, EGL10.EGL_NONE };
 	}
 	
 	public void setNodes(GLNode[] node) {
 		mGLNodes = node;
 	}
 	
 	public void drawFrame(GL10 gl) {
 		if (mGLNodes != null) {
 			
 			now = System.currentTimeMillis();
 			// Seconds since the last frame; the first frame also counts the time since the
 			// renderer was built.
 			dt = ((float)(now-beforeTime))/1000;

 			int len = mGLNodes.length;
 			GLNode tempGLNode;

 			for(int i = 0; i < len; i ++) {
 				tempGLNode = mGLNodes[i];
 				if(tempGLNode !=null && tempGLNode.bVisible) {
 					mGLNodes[i].draw(gl, dt);
 				}
 			}

 			// Only updated while nodes exist, so the first frame after setNodes can get a large
 			// dt.
 			beforeTime = now;
 		}
 	}
 
 	public void sizeChanged(GL10 gl, int w, int h) {

 		/*
 		 * Next, we'll define our viewport to be the entire size of the window,
 		 * and select the projection matrix to be the identity matrix
 		 * (that is, reset it to default values
 		*/
 		gl.glViewport(0, 0, w, h);
 		gl.glMatrixMode(GL10.GL_PROJECTION);
 		gl.glLoadIdentity();
 		// One unit is one pixel, with the origin at the bottom left of the window.
 		gl.glOrthof(0, w, 0, h, 0, 1);
 		gl.glShadeModel(GL10.GL_SMOOTH);
 		gl.glEnable(GL10.GL_BLEND);
 		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);//sprav plynulejsi alfa chanel

 		// Fixed point 0x10000 is 1.0, so the colour is opaque white.
 		gl.glColor4x(0x10000, 0x10000, 0x10000, 0x10000);

 		gl.glClearDepthf(1.0f);
 		gl.glDisable(GL10.GL_DEPTH_TEST);

 		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
 		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

 		gl.glEnable(GL10.GL_TEXTURE_2D);
 	}
 	
 	public void surfaceCreated(GL10 gl) {
 		
 		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
 		gl.glClearColor(0.54509807f, 0.7254902f, 0.76862746f, 1.0f);
 		gl.glShadeModel(GL10.GL_SMOOTH); //Enable Smooth Shading
 		gl.glDisable(GL10.GL_DEPTH_TEST); //Disables Depth Testing
 		gl.glEnable(GL10.GL_BLEND);
 		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
 		//Enable alpha
 		gl.glClearDepthf(1.0f); //Depth clear value
 		gl.glDisable(GL10.GL_DITHER);
 		gl.glDisable(GL10.GL_LIGHTING);

 		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
 		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

 		gl.glEnable(GL10.GL_TEXTURE_2D); //Enable Texture Mapping

 		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

 		
 		// Textures need a live GL context, so they are loaded here and again every time the
 		// surface is recreated.
 		TextureManager.setTextureManager(mContext, gl);
 		// setNodes must be called before the surface is created, and every entry must be non-null;
 		// drawFrame tolerates nulls but this loop does not.
 		int len = mGLNodes.length;
 		
		for (int i = 0; i < len; i++) {
			mGLNodes[i].setTexture();
		}
 		
 		
 	}
 	
 	public void shutdown(GL10 gl) {
 	 TextureManager.clear();
 	}
}
