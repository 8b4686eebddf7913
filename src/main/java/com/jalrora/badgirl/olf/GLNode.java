package com.jalrora.badgirl.olf;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/*
 * GLNode class is base class for all shapes that can be drawn. It contains texture coordinates.
 * GLSprite derives from it.
*/
public abstract class GLNode {
	
	public static float prop = 1.0f;

	public int iTag;
	
	//Pozicia v OpenGL suradniciach
	public float x;
 	public float y;
 	public float z;

	//Sirka a vyska objektu v px
 	public int width;
 	public int height;
 	
 	public float scaleX;
 	public float scaleY;
 	
 	public float velocityX;
 	public float velocityY;
 	
 	float opacity = 1.0f;

 	public boolean bVisible;
 	public boolean bActive;
 	public boolean bMoveable;
	 
 	public GLNode() {
 		bVisible = true;
 		bActive = true;
 		bMoveable = false;
 		
 		iTag = 0;
 	}
	
 	public void move(float dt) {
 		//Keby existovali pohybujuci sa objekti
 		if (bMoveable) {
 			y += velocityY*dt;
 		}
 	}
 	
	/*
	 * Metoda deklaruje sa v triedach ktore ju dedia
	 */
	abstract public void draw(GL10 gl, float dt);
	
	abstract public void setTexture();
	
	/*
	 * Pole suradnic v texture
	 */
	static final float[] texCoords = { 0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f };
	
	protected static FloatBuffer makeFloatBuffer() {
		// Four bytes per float, in a direct buffer with native order as GL expects; 8 floats make
		// 32 bytes.
		ByteBuffer bb = ByteBuffer.allocateDirect(texCoords.length * 4);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer fb = bb.asFloatBuffer();
		fb.put(texCoords);
		((Buffer) fb).position(0);
		return fb;
	}
	
	/**
	 * Converts a pixel rectangle into 0..1 texture coordinates for the texture's size. With a
	 * 256x128 texture and x=64, y=0, width=64, height=32, u spans 0.25..0.5 and v spans 0..0.25.
	 */
	static FloatBuffer setTexBuffer(final float x, final float y, final float width, final float height, final int tex) {
		float wTex = TextureManager.getWidth(tex);
		float hTex = TextureManager.getHeight(tex);
		
		final float cx = x/wTex;
		final float cy = y/hTex;
		final float cx2 = width/wTex;
		final float cy2 = height/hTex;
		
		texCoords[0] = cx;
		// Bottom vertices take the larger v and top vertices the smaller one, so the image is not
		// drawn upside down.
		texCoords[1] = cy + cy2;
		
		texCoords[2] = cx + cx2;
		texCoords[3] = cy + cy2;
		
		texCoords[4] = cx;
		texCoords[5] = cy;
		
		texCoords[6] = cx + cx2;
		texCoords[7] = cy;
		
		return makeFloatBuffer();
	}
	
	/**
	 * Centres a two by two quad on the origin; the drawer translates by half the size to put the
	 * lower left corner at x, y.
	 */
	static Grid setGrid(Grid grid, float width, float height) {	
		grid.set(0, 0, -width/2, -height/2, 0, 0, 1, null);
		grid.set(1, 0, width/2, -height/2, 0, 1, 1, null);
		grid.set(0, 1, -width/2, height/2, 0, 0, 0, null);
		grid.set(1, 1, width/2, height/2, 0, 1, 0, null);

		return grid;
	}
}
