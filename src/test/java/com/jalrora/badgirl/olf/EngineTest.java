/*
 * Checks the texture manager and GLSprite against a GL10 proxy rather than a real context. The
 * proxy hands out increasing texture names, records the last bound texture and keeps the last
 * texture-coordinate buffer, so tests can assert what a draw would have used. Expected coordinates
 * are pixel positions divided by the padded texture size: an x of 114 in a 512-wide texture, for
 * example, gives 114 / 512.
 */
package com.jalrora.badgirl.olf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sprite engine's rules: textures padded and cached, frames cut from an atlas or one texture each, animations. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	/** A GL that notes the bound texture and the texture coordinates drawn, and hands out texture names. */
	private int bound, names;
	private FloatBuffer texCoords;
	/**
	 * Every other call is ignored. Methods that return int get 0 and the rest get null, because
	 * null cannot be unboxed into a primitive return.
	 */
	private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (proxy, m, args) -> {
		// glGenTextures writes the next name at the given offset, so names start at 1 and never
		// repeat within one test instance.
		if (m.getName().equals("glGenTextures")) ((int[]) args[1])[(Integer) args[2]] = ++names;
		if (m.getName().equals("glBindTexture")) bound = (Integer) args[1];
		if (m.getName().equals("glTexCoordPointer")) texCoords = (FloatBuffer) args[3];
		return m.getReturnType() == int.class ? 0 : null;
	});

	@Before
	public void setUp() {
		TextureManager.setTextureManager(RuntimeEnvironment.getApplication(), gl);
		// prevTex is static and outlives a test, so it is reset before each one.
		TextureManager.prevTex = -1;
	}

	@Test
	public void texturesArePaddedToPowersOfTwoAndCachedByResourceId() {
		int p = TextureManager.addTexture(R.drawable.p);
		int light = TextureManager.addTexture(R.drawable.light2);
		int star = TextureManager.addTexture(R.drawable.stars);
		// The asserted sizes of 512, 256 and 32 are all powers of two.
		assertEquals(512, TextureManager.getWidth(p));
		assertEquals(512, TextureManager.getHeight(p));
		assertEquals(512, TextureManager.getWidth(light));
		assertEquals(256, TextureManager.getHeight(light));
		assertEquals(32, TextureManager.getWidth(star));
		assertEquals(p, TextureManager.addTexture(R.drawable.p));
		assertNotEquals(p, light);
		assertNotEquals(light, star);
	}

	@Test
	public void clearForgetsTheLoadedTexturesSoTheyLoadAgain() {
		int p = TextureManager.addTexture(R.drawable.p);
		TextureManager.clear();
		int again = TextureManager.addTexture(R.drawable.p);
		assertNotEquals(p, again);
		assertEquals(512, TextureManager.getWidth(again));
	}

	@Test
	public void atlasSpriteDrawsTheCurrentFramesRegion() {
		GLSprite level = new GLSprite(R.drawable.sprites1, 10, 0, 38, 34, 0);
		// Frame i starts at x = 38i on the row at y = 204. Frame 3 therefore spans x 114 to 152
		// and y 204 to 238 of the 512 by 256 atlas.
		for (int i = 0; i < 10; i++) level.addFrameParams(38 * i, 204, 38, 34);
		level.setTexture();
		level.setFrame(3);
		level.draw(gl, 0);
		assertEquals(TextureManager.addTexture(R.drawable.sprites1), bound);
		assertEquals(114 / 512f, texCoords.get(0), 1e-6f);
		assertEquals(238 / 256f, texCoords.get(1), 1e-6f);
		assertEquals(152 / 512f, texCoords.get(2), 1e-6f);
		assertEquals(204 / 256f, texCoords.get(5), 1e-6f);
	}

	@Test
	public void spriteWithATextureEachFrameBindsItsFramesAndRepeatsTheFirstAnimation() {
		// With resource id 0 each frame has its own texture. A width of 62 in a texture padded to
		// 64 gives u = 62/64.
		GLSprite mod = new GLSprite(0, 2, 1, 62, 46, 1);
		mod.addResIdFrame(R.drawable.mod2);
		mod.addResIdFrame(R.drawable.mod4);
		mod.setAnimation(0, 2);
		mod.setTexture();
		mod.playAnimation(0, false);
		int mod2 = TextureManager.addTexture(R.drawable.mod2);
		int mod4 = TextureManager.addTexture(R.drawable.mod4);
		mod.draw(gl, 0);
		assertEquals(mod2, bound);
		assertEquals(62 / 64f, texCoords.get(2), 1e-6f);
		// Each draw with a step of 1 moves one frame. After the second frame it wraps to the
		// first, and the sprite stays visible.
		mod.draw(gl, 1);
		assertEquals(mod4, bound);
		mod.draw(gl, 1);
		assertEquals(mod2, bound);
		assertTrue(mod.bVisible);
	}

	@Test
	public void animationThatHidesAtTheEndHidesAfterItsLastFrame() {
		GLSprite timer = new GLSprite(R.drawable.count, 12, 2, 69, 91, 8);
		// Twelve frames of 69 by 91 in rows of seven: frame i sits at column i % 7 and row i / 7.
		for (int i = 0; i < 12; i++) timer.addFrameParams(69 * (i % 7), 91 * (i / 7), 69, 91);
		timer.setAnimation(0, 1);
		timer.setAnimation(0, 12);
		timer.repeateFirstAnim = false;
		timer.setTexture();
		timer.playAnimation(1, true);
		// Eleven steps of 1/8 reach frame 11, at column 4, which gives x = 4·69 = 276. The twelfth
		// step passes the last frame and hides the sprite.
		for (int i = 0; i < 11; i++) timer.draw(gl, 1 / 8f);
		assertTrue(timer.bVisible);
		assertEquals(276 / 512f, texCoords.get(0), 1e-6f);
		timer.draw(gl, 1 / 8f);
		assertFalse(timer.bVisible);
	}
}
