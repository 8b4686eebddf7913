package com.jalrora.badgirl.olf;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/*
 * This class represents a one sprite. It can have more images(frames) and animations.
 */
public class GLSprite extends GLNode {

	/**
	 * Not read; the bound texture is cached in TextureManager.prevTex.
	 */
	static int prevTex = 0;

	private int[] tex; //tablica intov alebo jeden int pre jednu texturu(ID textury)
	private int actFrame = 0; //aktualny frame
	private int toFrame = 0; //poradove cislo posledneho(koncoveho) framuje anim
	private int addedFrame = 0; //count of added frames to GLSprite
	private int numOfFrames = 1; //count of frames of sprite

	private FloatBuffer[] texBuffer; //suradnice do textury
	private int[][] anim;
	public boolean bAnimate = false; //vypnut/zapnut animacie
	public boolean repeateFirstAnim = true; //vypinat animaciu alebo nie

	private float timeFrame = 0.0f; //cas prehratia framu
	private int countAnim = 0; //spocita kolko existuje animacii
	public int actAnim = 0; //actual Animation
	public boolean bLabel = false;

	private float[] color = { 1.0f, 1.0f, 1.0f, opacity }; //barva
	private float frameDuration = 1.0f / 24; //frame duration
	private boolean bOneTexture = false;

	private int[] texResId; //address to texture
	private float[][] textureCoords; //suradnice do textury
	private final Grid grid = new Grid(2, 2);
	private boolean bHide = false;
	
	/*
	 * Constructor for class GLSprite
	 * 
	 * @param resId Resource id of texture. Declare 0 for more textures.
	 * @param frames Number of frames
	 * @param animations Number of animations
	 * @param width Width of image
	 * @param height Height of image
	 * @param fps Frames per second
	 */
	public GLSprite(int resId, int frames, int animations, int width, int height, int fps) {
		bLabel = false;
		bVisible = true;

		// A non-zero resId means one atlas texture with one coordinate set per frame; zero means
		// one texture per frame sharing a single full-image buffer.
		if (resId != 0) {
			texResId = new int[1];
			texResId[0] = resId;
			textureCoords = new float[frames][4];
			texBuffer = new FloatBuffer[frames];
			bOneTexture = true;
			tex = new int[1];
		} else {
			texResId = new int[frames];
			tex = new int[frames];
			texBuffer = new FloatBuffer[1];
			bOneTexture = false;
			//-1 = je to tak ze -1 je id nevytvorenej textury(alebo neexistujucej) 
			for (int i = 0; i < frames; i++) tex[i] = -1;
		}

		if (animations > 0) anim = new int[animations][2];

		numOfFrames = frames;
		this.width = width;
		this.height = height;
		// Stores the frame duration in seconds, so 24 gives about 0.0417 s; an fps of 0 gives
		// infinity and the frame never advances.
		this.frameDuration = 1 / (float) fps;
		setGrid(grid, this.width, this.height);
	}

	public void setScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;

		float w = this.width * this.scaleX; 
		float h = this.height * this.scaleY; 
	
		setGrid(grid,w,h);	
	}

	//opacity between 0.0 to 1.0
	public void setColor(float[] rgba) {
		this.color = rgba;
		this.opacity = this.color[3];
	}

	public void addResIdFrame(int resId) {
		// addResIdFrame and addFrameParams share the addedFrame counter, so a sprite should use
		// only one of them, calling it once per frame and at most frames times.
		texResId[addedFrame++] = resId;
	}

	public void addFrameParams(float x, float y, float width, float height) {
		textureCoords[addedFrame][0] = x;
		textureCoords[addedFrame][1] = y;
		textureCoords[addedFrame][2] = width;
		textureCoords[addedFrame++][3] = height;
	}

	public void setTexture() {
		if (!bOneTexture) {
			for (int i = 0; i < numOfFrames; i++)
				tex[i] = TextureManager.addTexture(texResId[i]);
			// Every frame uses coordinates measured against frame 0's texture, so all frame
			// textures must have the same size.
			texBuffer[0] = setTexBuffer(0.0f, 0.0f, width, height, tex[0]);
		} else {
			tex[0] = TextureManager.addTexture(texResId[0]);
			for (int i = 0; i < numOfFrames; i++)
				texBuffer[i] = setTexBuffer(textureCoords[i][0], textureCoords[i][1], textureCoords[i][2], textureCoords[i][3], tex[0]);
		}
	}

	public void setFrame(int frame) {
		actFrame = frame;
	}

	/*
	 * Metoda na pridanie animacie
	 * 
	 * @param firstFrame Cislo framu kde sa ma animacia zacat
	 * @param lastFrame Cislo framu kde sa ma animacia skoncit
	 */
	public void setAnimation(int firstFrame, int lastFrame) {
		bAnimate = true;
		// Throws if the constructor got zero animations or this is called more often than that
		// count.
		anim[countAnim][0] = firstFrame;
		anim[countAnim++][1] = lastFrame;
	}

	/*
	 * Metoda na animovanie animacie v scene
	 * 
	 * @param bAnimate do runtime vypnem/zapnem animaciu podla premennej bAnimate
	 */
	public void setAnimate(boolean bAnimate) {
		this.bAnimate = bAnimate;
	}

	/*
	 * Metoda na zapnutie urcitej animacie
	 * 
	 * @param animIndex Cislo animacie ktoru chceme zapnut
	 */
	public void playAnimation(int animIndex, boolean hideEnd) {
		actAnim = animIndex;
		// lastFrame is exclusive: an animation 2..5 shows frames 2, 3 and 4.
		actFrame = anim[animIndex][0];
		toFrame = anim[animIndex][1];
		this.bHide = hideEnd;
	}

	public void nextFrame(float dt) {
		timeFrame += dt;

		if (timeFrame >= frameDuration) {
			timeFrame = 0.0f;
			// At most one frame advances per call however large dt is, and any leftover time is
			// dropped.
			if (actFrame < toFrame - 1)
				actFrame++;
			else
			//koniec animacie
			{
				// When looping, playback always returns to animation 0 rather than repeating the
				// current one.
				if (repeateFirstAnim) {
					actAnim = 0;
					actFrame = anim[0][0];
					toFrame = anim[0][1];
				} else {
					if (bHide) {
						bVisible = false;
						bHide = false;
					}
				}
			}
		}
	}

	public void draw(GL10 gl, float dt) {
		if (bVisible && opacity > 0.0f) {
			if (bAnimate) nextFrame(dt);

			// Skips rebinding when the texture is already bound, relying on the shared cache in
			// TextureManager.
			if (TextureManager.prevTex != tex[bOneTexture ? 0 : actFrame]) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, tex[bOneTexture ? 0 : actFrame]);
				TextureManager.prevTex = tex[bOneTexture ? 0 : actFrame];
			}

			if (!bOneTexture)
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuffer[0]);
			else
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuffer[actFrame]);

			gl.glPushMatrix();

			gl.glColor4f(color[0], color[1], color[2], opacity);

			// The grid is centred on the origin, so shifting by half the scaled size places the
			// corner at x, y. scaleX and scaleY start at 0, so setScale must be called or the quad
			// is placed at x, y.
			gl.glTranslatef(x + width * scaleX / 2, (y + height * scaleY / 2), z);

			grid.draw(gl);

			gl.glPopMatrix();
		}
	}
}
