/*
 * Draws a fixed pool of coloured, textured quads that fly out from the node's x, y origin and fade
 * out by lifetime. The constructor seeds every particle using one of two motion presets chosen by
 * type, and setTexture must run before draw so that tex and squareBuffer exist. Each draw call
 * renders the live particles, advances them by the elapsed time, and re-seeds dead ones when
 * bAutoRepeate is set. reset re-seeds the whole pool at once. The synchronized draw and reset
 * share the loop counter field, so they cannot interleave on one instance.
 */
package com.jalrora.badgirl.olf;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class ParticleSystem extends GLNode {
	private final int MAX_PARTICLES = 20;
	private final Particle[] particle = new Particle[MAX_PARTICLES];
	// respawn particles whose life has run out
	public boolean bAutoRepeate = true;
	private FloatBuffer squareBuffer;
	private int loop = 0;
	private int tex=0;
	/**
	 * A single quad sized to one particle by setGrid in the constructor. It is redrawn once per
	 * live particle at a translated position.
	 */
	private Grid grid = new Grid(2,2);
	/**
	 * Motion preset: 1 or 2 select the seeding used by the constructor, draw and reset.
	 */
	private int type=1;
	private int texResId;
	private int w_particle;
	private int h_particle;
	
	public ParticleSystem(int x0, int y0, int w0, int h0, int w_part, int h_part,int texture,int type0) {
		x = x0;
		y = y0;
		width = w0;
		height = h0;
		texResId = texture;
		type = type0;
		w_particle = w_part;
		h_particle = h_part;
		if(type == 1){
			// generate particles
			loop = 0;
			while (loop < MAX_PARTICLES) {
				particle[loop] = new Particle();
				// Preset 1 gives lifetimes in [0, 1) seconds and speeds in [-50, 50) on each axis,
				// so particles burst out in all directions. The gravity terms are always 0,
				// because random times 0.0 is 0.
				particle[loop].life = (float) (Math.random() * 1.0);
				particle[loop].a = (float) (Math.random());
				particle[loop].r = (float) (Math.random());
				particle[loop].g = (float) (Math.random());
				particle[loop].b = (float) (Math.random());
				particle[loop].x = 0;
				particle[loop].y = 0;
				particle[loop].width = w_particle;
				particle[loop].height = h_particle;
				particle[loop].xVelocity = (float) (Math.random() * 100.0) - 50;
				particle[loop].yVelocity = (float) (Math.random() * 100.0) - 50;
				particle[loop].xGravity = (float) (Math.random() * 0.0) - 0;
				particle[loop].yGravity = (float) (Math.random() * 0.0) - 0;
				loop++;
			}
		}else if(type == 2){
			loop=0;
			while (loop < MAX_PARTICLES) {
				particle[loop] = new Particle();
				particle[loop].life = (float) (Math.random() * 3.0);
				particle[loop].a = (float) (Math.random());
				particle[loop].r = (float) (Math.random());
				particle[loop].g = (float) (Math.random());
				particle[loop].b = (float) (Math.random());
				particle[loop].x = 0;
				particle[loop].y = 0;
				particle[loop].width = w_particle;
				particle[loop].height = h_particle;
				// Preset 2 sets xVelocity in [-100, -99), so every particle drifts toward negative
				// x at about 100 units per second. It lives up to 3 seconds while yVelocity
				// spreads over [-50, 50).
				particle[loop].xVelocity = (float) (Math.random() * 1.0) - 100;
				particle[loop].yVelocity = (float) (Math.random() * 100.0) - 50;
				particle[loop].xGravity = (float) (Math.random() * 0.0) - 0;
				particle[loop].yGravity = (float) (Math.random() * 0.0) - 0;
				loop++;
			}
		}
		setGrid(grid,w_particle,h_particle);		
	}

	@Override
	public synchronized void draw(GL10 gl, float elapsedTime) {
		if (!bVisible) {			
			return;
		}
		// TextureManager.prevTex caches the last bound name across all nodes, which skips a
		// redundant bind when the previous draw used the same texture.
		if (TextureManager.prevTex != tex) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, tex);
			TextureManager.prevTex = tex;
		}
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, squareBuffer);
		// additive blending
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
			
		// draw particles
		loop = 0;
		while (loop < MAX_PARTICLES) {
			if (particle[loop].life > 0) {
				// The random colour and alpha tint the quad. For example, with a = 0.3 the
				// particle adds 30 percent of its colour.
				gl.glColor4f(particle[loop].r, particle[loop].g,particle[loop].b, particle[loop].a);
				gl.glPushMatrix();
				gl.glTranslatef(x + particle[loop].x, y + particle[loop].y,0.0f);
				grid.draw(gl);
				gl.glPopMatrix();
				// Explicit Euler step made after drawing, so a particle is shown at its old
				// position first. For example, xVelocity 20 with elapsedTime 0.05 moves it by 1
				// unit, and life drops by 0.05.
				particle[loop].x += particle[loop].xVelocity * elapsedTime;
				particle[loop].y += particle[loop].yVelocity * elapsedTime;
				particle[loop].xVelocity += particle[loop].xGravity;
				particle[loop].yVelocity += particle[loop].yGravity;
				particle[loop].life -= elapsedTime;

			} else if (bAutoRepeate) {
					if (particle[loop].life <= 0) {
						if(type == 1){
							particle[loop].life = (float) (Math.random() * 1.0);
							particle[loop].a = (float) (Math.random());
							particle[loop].r = (float) (Math.random());
							particle[loop].g = (float) (Math.random());
							particle[loop].b = (float) (Math.random());
							particle[loop].x = 0;
							particle[loop].y = 0;
							particle[loop].width = w_particle;
							particle[loop].height = h_particle;
							particle[loop].xVelocity = (float) (Math.random() * 100.0) - 50;
							particle[loop].yVelocity = (float) (Math.random() * 100.0) - 50;
							particle[loop].xGravity = (float) (Math.random() * 0.0) - 0;
							particle[loop].yGravity = (float) (Math.random() * 0.0) - 0;
						}else if(type == 2){
							particle[loop].life = (float) (Math.random() * 3.0);
							particle[loop].a = (float) (Math.random());
							particle[loop].r = (float) (Math.random());
							particle[loop].g = (float) (Math.random());
							particle[loop].b = (float) (Math.random());
							particle[loop].x = 0;
							particle[loop].y = 0;
							particle[loop].width = w_particle;
							particle[loop].height = h_particle;
							particle[loop].xVelocity = (float) (Math.random() * 1.0) - 100;
							particle[loop].yVelocity = (float) (Math.random() * 100.0) - 50;
							particle[loop].xGravity = (float) (Math.random() * 0.0) - 0;
							particle[loop].yGravity = (float) (Math.random() * 0.0) - 0;
						}
				    }
			  }
		loop++;
		}
		// restore normal alpha blending
		gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
	}

	/**
	 * Re-seeds every particle, including live ones, with the same ranges as the constructor. It
	 * relies on the constructor having filled the array.
	 */
	synchronized void reset() {
		if(type == 1){
		// regenerate particles
			loop = 0;
			while (loop < MAX_PARTICLES) {
				particle[loop].life = (float) (Math.random() * 1.0);
				particle[loop].a = (float) (Math.random());
				particle[loop].r = (float) (Math.random());
				particle[loop].g = (float) (Math.random());
				particle[loop].b = (float) (Math.random());
				particle[loop].x = 0;
				particle[loop].y = 0;
				particle[loop].width = w_particle;
				particle[loop].height = h_particle;
				particle[loop].xVelocity = (float) (Math.random() * 100.0) - 50;
				particle[loop].yVelocity = (float) (Math.random() * 100.0) - 50;
				particle[loop].xGravity = (float) (Math.random() * 0.0) - 0;
				particle[loop].yGravity = (float) (Math.random() * 0.0) - 0;
				loop++;
			}
		}else if(type == 2){
			loop=0;
			while (loop < MAX_PARTICLES) {
				particle[loop].life = (float) (Math.random() * 3.0);
				particle[loop].a = (float) (Math.random());
				particle[loop].r = (float) (Math.random());
				particle[loop].g = (float) (Math.random());
				particle[loop].b = (float) (Math.random());
				particle[loop].x = 0;
				particle[loop].y = 0;
				particle[loop].width = w_particle;
				particle[loop].height = h_particle;
				particle[loop].xVelocity = (float) (Math.random() * 1.0) - 100;
				particle[loop].yVelocity = (float) (Math.random() * 100.0) - 50;
				particle[loop].xGravity = (float) (Math.random() * 0.0) - 0;
				particle[loop].yGravity = (float) (Math.random() * 0.0) - 0;
				loop++;
			}
		}
}
	
	
	class Particle {
		// position: x, y
		float x;
		float y;
		/**
		 * The 60 defaults are overwritten by w_particle and h_particle whenever a particle is
		 * seeded.
		 */
		float width = 60.0f;
		float height = 60.0f;
		float fade;
		float lifeVar;
		float aVar;
		float rVar;
		float gVar;
		float bVar;
		// Velocity of particle: xVelocity, yVelocity
		float xVelocity;
		float yVelocity;
		// Gravity of particle: xGravity, yGravity
		float xGravity;
		float yGravity;
		float life;
		// Color of particle: a, r, g, b [0 - 1]
		float a;
		float r;
		float g;
		float b;
	}
	
	@Override
	public void setTexture() {	
		tex = TextureManager.addTexture(texResId);
		squareBuffer = super.setTexBuffer(0, 0, width, height, tex);
	}
}
