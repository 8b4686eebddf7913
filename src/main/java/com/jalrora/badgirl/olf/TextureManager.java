/*
 * Static cache that loads raw image resources into OpenGL ES textures and remembers them. textures
 * maps a resource id to its GL name, filled in order at slot textCount. textureOriginalSize,
 * indexed by count, holds the uploaded size, and texturesName maps a GL name back to that index.
 * setTextureManager must run first to supply the Context and GL and to reset the tables, and clear
 * deletes the GL textures and empties the tables again.
 */
package com.jalrora.badgirl.olf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

public class TextureManager {
	// Maximum number of texture
	static int TEX_COUNT = 50;
	// ResourcesID -> ID of the texture OpenGL
	static int[][] textures = new int[TEX_COUNT][2];
	static int textCount=0;
	private static int[][] textureOriginalSize = new int[TEX_COUNT][2];
	// ID of the texture OpenGL -> index in textureOriginalSize
	static HashMap<Integer, Integer> texturesName = new HashMap<Integer, Integer>();
	private static int[] mTextureNameWorkspace;
	private static GL10 gl;
	private static Context mContext;
	/**
	 * Last texture bound by drawing code such as ParticleSystem.draw. The -1 start differs from
	 * any name, so the first draw always binds.
	 */
	static int prevTex = -1;
	static int count = 0;

	// Set TextureManager
	public static void setTextureManager(Context context, GL10 gl0) {
		mContext = context;
		gl = gl0;
		mTextureNameWorkspace = new int[1];
		textCount = 0;
		texturesName.clear();
		for (int i = 0; i < TEX_COUNT; i++) {
			textures[i][0] = -1;
			textures[i][1] = -1;
		}
		count = 0;
	}
	
	// Check if the texture is loaded
	static boolean isTextureExists(int resId){
		for(int i=0;i<TEX_COUNT;i++){
			if(textures[i][0]==resId){
				return true;
			}
		}
		return false;
	}
	
	// Return the value of the texture
	static int getTexture(int resId){
		for(int i=0;i<TEX_COUNT;i++){
			if(textures[i][0]==resId){
				return textures[i][1];
			}
		}
		// Returns 0 when the resource is not cached. OpenGL treats 0 as the default texture and
		// ignores it on delete.
		return 0;
	}

	// Return the texture id or load new
	public static int addTexture(int resId) {
		int texName;
		// The cache is searched linearly, so repeated requests for the same resource reuse one GL
		// name instead of uploading again.
		if (isTextureExists(resId)){
			texName = getTexture(resId);
		}			
		else {
			texName = loadBitmap(mContext, gl, resId);
			textures[textCount][0] = resId;
			textures[textCount++][1] = texName;
		}
		return texName;
	}
	
	// Load the texture and return his ID
	protected static int loadBitmap(Context context, GL10 gl, int resId) {
		int texName = -1;
		if (context == null || gl == null) {
			// Returns -1 when setTextureManager has not supplied a context and GL yet.
			return texName;
		}
		long time_create = System.currentTimeMillis();
		gl.glGenTextures(1, mTextureNameWorkspace, 0);
		texName = mTextureNameWorkspace[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texName);
		
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,GL10.GL_CLAMP_TO_EDGE);
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,GL10.GL_MODULATE);
		InputStream rs = context.getResources().openRawResource(resId);
		Bitmap bmap = null;
		try {
			bmap = BitmapFactory.decodeStream(rs);
		} finally {
			try {
				rs.close();
				rs = null;
			} catch (IOException e) {
			e.printStackTrace();
			}
		}
		// Size of the texture should be 2^n, otherwise pad it
		int bw = bmap.getWidth();
		int bh = bmap.getHeight();
		// (n - 1) & n is 0 only for powers of two and zero. For example, 64 gives 63 & 64 = 0,
		// while 100 gives 99 & 100 = 96.
		if ((((bw - 1) & bw) == 0) && (((bh - 1) & bh) == 0)) {
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmap, 0);
			textureOriginalSize[count][0] = bmap.getWidth();
			textureOriginalSize[count][1] = bmap.getHeight();
		} else {
			int w, h;
			// A dimension that is already a power of two is kept as is. Otherwise it is doubled up
			// to the next one: 100 by 60 becomes 128 by 64.
			if (bw == 1 || (((bw - 1) & bw) <= 0)) {
				w = bw;
			} else {
				for (w = 1; w < bw; w *= 2);
			}

			if (bh == 1 || ((bh - 1) & bh) <= 0) {
				h = bh;
			} else {
				for (h = 1; h < bh; h *= 2);
			}

					
			Bitmap bmOverlay = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(bmOverlay);
			// The image sits at the top-left of a transparent ARGB_8888 canvas, so the padding is
			// invisible. The sizes recorded here are the padded ones.
			canvas.drawBitmap(bmap, 0, 0, null);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmOverlay, 0);
			textureOriginalSize[count][0] = w;
			textureOriginalSize[count][1] = h;
		}
		texturesName.put(texName, count);
		bmap.recycle();
		int r = gl.glGetError();
		if (r != 0) Log.e("TextureManager", "Texture Load GLError: " + r);
        Log.e("W "+textureOriginalSize[count][0]+"H "+textureOriginalSize[count][1]+" time",System.currentTimeMillis()-time_create+"ms");
		count++;		
		return texName;
	}

	// Return height of the texture
	static int getHeight(int texName) {
		// texName must come from loadBitmap since the last reset. An unknown name makes get return
		// null, and unboxing it throws.
		return textureOriginalSize[texturesName.get(texName)][1];
	}

	// Return width of the texture
	static int getWidth(int texName) {
		return textureOriginalSize[texturesName.get(texName)][0];
	}
	
	// Delete texture
	public static void deleteTexture(int resId){
		// The table entry is kept, so a later addTexture for resId returns the deleted name.
		int[] textures = new int[1];
		textures[0]=getTexture(resId);
		gl.glDeleteTextures(1, textures, 0);
	}
	
	// Delete all textures
	public static void deleteTextures(){
		int[] textures = new int[1];
		for(int i=0;i<TEX_COUNT;i++){
			textures[0]=getTexture(TextureManager.textures[i][0]);
			gl.glDeleteTextures(1, textures, 0);
		}
	}
	
	// clear all textures
	public static void clear() {
		// GL names are deleted before the tables are wiped, because getTexture needs the tables to
		// find them. The Context and GL are kept, unlike setTextureManager.
		deleteTextures();
		texturesName.clear();
		for (int i = 0; i < TEX_COUNT; i++) {
			textures[i][0] = -1;
			textures[i][1] = -1;
		}
		textCount = 0;
		count = 0;
	}
}
