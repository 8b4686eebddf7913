package com.jalrora.badgirl.olf;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/*
 * A grid of vertices drawn as triangles: each cell between four neighbouring vertices is two
 * triangles. The node that draws it binds its own frame's texture coordinates first, so draw()
 * sets only the vertices.
 */
public class Grid {
	private FloatBuffer mVertexBuffer;
	private FloatBuffer mTexCoordBuffer;
	private ShortBuffer mIndexBuffer;
	private int mW;
	private int mIndexCount;

	/**
	 * Vertex count must stay at or below 65536: indices are cast to short and GL reads them as
	 * unsigned.
	 */
	public Grid(int vertsAcross, int vertsDown) {
		mW = vertsAcross;
		int size = vertsAcross * vertsDown;
		// Three floats of four bytes per vertex, in a direct buffer with native order as GL needs.
		mVertexBuffer = ByteBuffer.allocateDirect(size * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		mTexCoordBuffer = ByteBuffer.allocateDirect(size * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		// For example, 3 by 2 vertices make 2 cells times 6 indices, which is 12.
		mIndexCount = (vertsAcross - 1) * (vertsDown - 1) * 6;
		mIndexBuffer = ByteBuffer.allocateDirect(mIndexCount * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
		for (int j = 0; j < vertsDown - 1; j++) {
			for (int i = 0; i < vertsAcross - 1; i++) {
				short a = (short) (j * vertsAcross + i);
				short b = (short) (a + 1);
				short c = (short) (a + vertsAcross);
				short d = (short) (c + 1);
				// With a at top left and d at bottom right, the two triangles a,b,c and b,d,c have
				// the same winding.
				mIndexBuffer.put(a).put(b).put(c).put(b).put(d).put(c);
			}
		}
		// This rewinds so glDrawElements reads from the first index.
		mIndexBuffer.position(0);
	}

	// The colour is not kept: nodes set theirs with glColor4f.
	public void set(int i, int j, float x, float y, float z, float u, float v, float[] color) {
		int index = j * mW + i;
		mVertexBuffer.put(index * 3, x).put(index * 3 + 1, y).put(index * 3 + 2, z);
		mTexCoordBuffer.put(index * 2, u).put(index * 2 + 1, v);
	}

	public void draw(GL10 gl) {
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexBuffer);
		gl.glDrawElements(GL10.GL_TRIANGLES, mIndexCount, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);
	}
}
