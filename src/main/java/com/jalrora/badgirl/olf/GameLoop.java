/*
 * Runs a rhythm game on its own thread. While unpaused, each cycle of about 24 ms slides the
 * background sprite back and forth. Once the timer sprite is hidden, each cycle also moves four
 * lanes of ten foot sprites down and spawns a foot after a random delay. Taps enter through
 * touchFoot, which scores a foot inside the hit band via addCount or counts a miss via subCount,
 * and feet falling off the bottom also call subCount. Those two share the star count, combo and
 * multiplier, and when no stars are left they pause the loop and post a message to the Handler.
 * The setters and public sprites must be assigned before the loop is unpaused, because run,
 * restart and touchFoot use them without null checks.
 */
package com.jalrora.badgirl.olf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;

import com.openfeint.api.resource.Achievement;

import java.util.HashMap;

public class GameLoop extends Thread
{
		
	private ModulActivity app;
	private int level = 0;
	/**
	 * Starts true, so run does no updates until setPause(false); volatile because it is written
	 * from threads other than the game thread.
	 */
	private volatile boolean bPause = true;
	private volatile boolean mDone = false;
	private int mViewWidth,mViewHeight;
	/**
	 * Scale factors against a 320x480 layout, applied to hit band, spawn height and speed.
	 */
	private float propW = 1, propH = 1;
	public GLSprite tlo, timer, spMod, levelSprite1, levelSprite2, spWinner, danceCouple; 
	private GLSprite foot, foot1, foot2, foot3, foot4;
	private int mod = 1;
	private int score = 0;
	/**
	 * Background offset that swings between -160 and 0; direction false means it is decreasing.
	 */
	private int posxtlo = 0;
	private boolean direction = false;
	public boolean bFromStory = false; 
	/**
	 * Set once the timer sprite is hidden; touchFoot ignores taps until then.
	 */
	private boolean bStart = false;
	
	//OLF SFX
	private SoundPool soundPool;
	/**
	 * Key 0 is the hit sound, 1 the miss sound, 2 the sfx_app sound; values are SoundPool sample
	 * ids.
	 */
	private HashMap<Integer, Integer> soundPoolMap;
	/**
	 * Played at sfxVol/4 on both channels, so the default 4 gives volume 1.0.
	 */
	private int sfxVol = 4;
	
	/**
	 * Each lane map must hold keys 0 to 9; loops look them up by index without null checks.
	 */
	private HashMap<Integer, GLSprite> foots1, foots2, foots3, foots4;
	/**
	 * Milliseconds since the last spawn, compared against timeNextStep; the first spawn waits 2200
	 * ms.
	 */
	private long timeSinceStep = 1200;
	/**
	 * goodStep is the run of hits since the last miss; addCount wraps it to 0 at 10.
	 */
	private int footCount = 0, goodStep = 0;
	private long timeNextStep = 2200;
	private long mLastTime;
	/**
	 * Keys 0 to 16; iCountVisStars of them are shown and act as lives, 8 at start and at most 17.
	 */
	private HashMap<Integer, GLSprite> stars;
	private int iCountVisStars = 8;
	private ParticleSystem particle;
	/**
	 * Makes the story win fire only once until restart sets it again.
	 */
	private boolean bFirstT = true;
	static final String FEEL_THE_RHYTHM = "1037852";
	static final String ADDICTED_TO_BASS  = "1037862";
	static final String THE_TIME_OF_MY_LIFE  = "1037872";
	static final int SCORE_TO_END  = 30000;
	
	/**
	 * The Handler is created on the thread that calls the constructor, so handleMessage runs there
	 * and the dialog calls stay off the game thread.
	 */
	public GameLoop(ModulActivity context){        
        super("GameLoopThread");
        app=context;
        SharedPreferences settings = app.getSharedPreferences("settings", Context.MODE_PRIVATE);
		sfxVol = settings.getInt("sfxVol", 4);
		initSounds();
        handler = new Handler() {
        	@Override
            public void handleMessage(Message msg) {
        		// Codes sent by subCount: 6 ends a non-story game with dialog 0, 7 calls wygralem,
        		// 9 shows dialog 3; 8 shows dialog 2.
        		if (msg.what == 6) {
        			app.showDialog(0);  
        		} else if (msg.what == 7) {
        			app.wygralem();
        		} else if (msg.what == 8) {
        			app.showDialog(2);
        		} else if (msg.what == 9) {
        			app.showDialog(3);
        		}
        		super.handleMessage(msg);
        	}
        };
   }
	
	/**
	 * Loads the three samples only while soundPool is null; the pool plays up to 10 streams at
	 * once.
	 */
	private void initSounds()
	{
	    if (soundPool == null)
	    {
	    	soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
	    	soundPoolMap = new HashMap<Integer, Integer>();
	    	soundPoolMap.put(0, soundPool.load(app, R.raw.sfx_good, 1));
	    	soundPoolMap.put(1, soundPool.load(app, R.raw.sfx_bad, 1));
	    	soundPoolMap.put(2, soundPool.load(app, R.raw.sfx_app, 1));
	    }
	}
	
	/**
	 * sound must be a key in soundPoolMap (0 to 2); any other key gives null, and unboxing it
	 * throws.
	 */
	public void playSound(int sound)
	{
	        if(soundPool != null)
	        {
		        soundPool.play(soundPoolMap.get(sound), 
		        		sfxVol/4f, 
		                       sfxVol/4f, 
		                       1,	//priority
		                       0,	//loop
		                       1.0f);//rate
	        }
	}
	
   	@Override
    public void run(){
			
		    while (!mDone) {
		    	
		    	if (!bPause ){
		    		
		    		// Moving 2 px per cycle, one sweep from 0 to -160 takes 80 cycles.
		    		tlo.x = posxtlo;
		    		
		    		if (!direction){
		    			if (posxtlo > -160){
		    				posxtlo -=2; 
		    			} else {
		    				posxtlo = -160;
		    				direction = !direction;
		    			}
		    		} else {		    			
		    			if (posxtlo < 0){
		    				posxtlo +=2;
		    			} else {
		    				posxtlo = 0;
		    				direction = !direction;
		    			}
		    				
		    		}
		    		
		    		 // Paces the loop; dt below is the real time elapsed, and setPause resets
		    		 // mLastTime so time spent paused is not taken as one large step.
		    		 try {
				            sleep( 24 );
				        }
				        catch( InterruptedException e ) {
				        	e.printStackTrace();
				        }
				    
				        /*
				         * Update
				         */
				        long time = System.currentTimeMillis();
				        /*
				         *  Ticks per cycle.
				         */
				        long ldt = time - mLastTime;
				        /* 
				         *  But we also need time in seconds.
				         */
				        float dt = ldt / 1000.0f;
				
				        /*
				         * Remember this time.
				         */
				        mLastTime = time;
				        
				        // Nothing falls until the timer sprite is hidden; restart shows it again
				        // and replays its animation.
				        if (!timer.bVisible){
				        	bStart = true;
				        	if (!danceCouple.bAnimate) danceCouple.bAnimate = true;
				        	for (int i=0; i<10; i++){
				        		foot1 = foots1.get(i);
				        		foot1.move( dt );
					        	// A foot past the bottom is a miss: it is hidden, parked at -300
					        	// and made not moveable so findToMove can reuse it.
					        	if (foot1.y > mViewHeight){
					        		foot1.bVisible = false;
					        		foot1.bMoveable = false;
					        		foot1.y = -300;
					        		subCount();
					        	}
					        	
					        	foot2 = foots2.get(i);
					        	foot2.move( dt );
					        	if (foot2.y > mViewHeight){
					        		foot2.bVisible = false;
					        		foot2.bMoveable = false;
					        		foot2.y = -300;
					        		subCount();
					        	}
					        	
					        	foot3 = foots3.get(i);
					        	foot3.move( dt );
					        	if (foot3.y > mViewHeight){
					        		foot3.bVisible = false;
					        		foot3.bMoveable = false;
					        		foot3.y = -300;
					        		subCount();
					        	}
					        	
					        	foot4 = foots4.get(i);
					        	foot4.move( dt );
					        	if (foot4.y > mViewHeight){
					        		foot4.bVisible = false;
					        		foot4.bMoveable = false;
					        		foot4.y = -300;
					        		subCount();
					        	}
					        	
				        	}
				        	
				        	// Time since the last spawn, reset when a foot is spawned.
				        	timeSinceStep += ldt;
				        	
				        	// Next gap is (1 + random) * (1000 - min(level*70, 900)) ms. Level 0
				        	// gives 1000 to 2000 ms, level 3 gives 790 to 1580, and level 11, the
				        	// highest nextLevel allows, gives 230 to 460.
				        	if (timeSinceStep >= timeNextStep){
				        		timeNextStep = (int)((1+Math.random()) * (1000 - (level*70 > 900 ? 900 : level*70)));
				        		
				        		timeSinceStep = 0;
				        		randNextFoot();
				        		
				        	} 
				        }
			    }
		    	
		    }    	
		    // Reached only after finish or setDone sets mDone.
		    soundPool.release();
		    soundPool = null;
    }
   	
   	/**
   	 * Resets score, combo, stars and spawn delay, and parks every foot, so the next round begins
   	 * with the timer countdown.
   	 */
   	public void restart(){
   		mod = 1;
   		score = 0;
   		app.setScore(0);
   		level = 0;
   		bFirstT = true;
   		danceCouple.setFrame(0);
   		danceCouple.bAnimate = false;
		timer.bVisible = true;
		timer.playAnimation(1, true);
		footCount = 0;
		goodStep = 0;
		timeNextStep = 2200;
		iCountVisStars = 8;
		
		for (int i=0; i<iCountVisStars; i++)
   		{
   			stars.get(i).bVisible=true;
   		}
		
		for (int i=0; i<10; i++){
    		foot1 = foots1.get(i);
    		foot1.bVisible = false;
    		foot1.bMoveable = false;
    		foot1.y = -300;
    		
    		foot2 = foots2.get(i);
    		foot2.bVisible = false;
    		foot2.bMoveable = false;
    		foot2.y = -300;
        	
    		foot3 = foots3.get(i);
    		foot3.bVisible = false;
    		foot3.bMoveable = false;
    		foot3.y = -300;
    		
    		foot4 = foots4.get(i);
    		foot4.bVisible = false;
    		foot4.bMoveable = false;
    		foot4.y = -300;
    		
    	}
		
		// Hides stars 8 to 16, leaving the first iCountVisStars shown.
		for (int i=0; i<17; i++)
   		{
   			if (i>=iCountVisStars) stars.get(i).bVisible=false;
   		}
   		
   	}
   	
   	/**
   	 * Fades sp, and sp2 if given, from opacity 1 to 0 over time ms on a new thread. Each ms
   	 * removes 1/time, so time 1000 removes 0.001 per ms; the last step can leave opacity slightly
   	 * below 0.
   	 */
   	private void runAction(final GLSprite sp, final GLSprite sp2, final int time){
   		sp.opacity = 1;
   		if (sp2 != null) sp2.opacity = 1;
   		new Thread("Fade Out"){
			float dtOpacity = 1f / time;
			
			@Override
			public void run() {
				
				long prev = System.currentTimeMillis();
				while(sp.opacity>0){
					long now = System.currentTimeMillis();
					long dt = now - prev;
					prev = now;
					sp.opacity -= (dt * dtOpacity);
					if (sp2 != null) {
						sp2.opacity -= (dt * dtOpacity);
					}
				}
			}
		}.start();
   	}
   	   	
   	private Handler handler;
	
	/**
	 * Only pauses; the thread keeps running until finish or setDone.
	 */
	public void endGame(){
		bPause = true;
		
	}

   	public void finish()
    {
    	mDone = true;
    }

	/**
	 * Resetting mLastTime before unpausing keeps the first dt after a pause small.
	 */
	public void setPause( boolean b )
	{
		mLastTime = System.currentTimeMillis();
		bPause = b;
	}
	
	/**
	 * Ends the loop and drops references; the maps are the caller's own objects, so the caller's
	 * maps are emptied too.
	 */
	public void setDone(){
		mDone = true;
		foots1.clear();
		foots2.clear();
		foots3.clear();
		foots4.clear();
		stars.clear();
		particle=null;
		app = null;
	}
	
	/**
	 * Stores the given maps by reference; later changes by the caller are seen here.
	 */
	public void setFoots(HashMap<Integer, GLSprite> f, HashMap<Integer, GLSprite> f2, HashMap<Integer, GLSprite> f3, HashMap<Integer, GLSprite> f4){
		foots1 = f;
		foots2 = f2;
		foots3 =  f3;
		foots4 =  f4;
	}
	
	/**
	 * Needs keys 0 to 7 here, and keys up to 16 for restart, addCount and subCount.
	 */
	public void setStars(HashMap<Integer, GLSprite> f){
		stars = f;
		iCountVisStars = 8;
		for (int i=0; i<iCountVisStars; i++)
   		{
   			stars.get(i).bVisible=true;
   		}
	}
	
	public void setParticle(ParticleSystem ps){
		particle = ps;
	}
	
	/**
	 * With width 480 and height 800, propW is 1.5 and propH about 1.67; a width of exactly 320
	 * leaves both factors unchanged even if height is not 480.
	 */
	public void setViewSize(int width, int height){
		mViewHeight = height;
        mViewWidth = width;
        if (mViewWidth != 320) {
			propW = mViewWidth / 320f;
			propH = mViewHeight / 480f;
		}
	}
   
   	/**
   	 * Synchronized with subCount because run calls subCount on the game thread while touchFoot may
   	 * call these from another thread.
   	 */
   	public synchronized void addCount(){
   		footCount++;
		goodStep++;
		playSound(0);
		// Within one combo, hits 4 and 8 each add a star, up to 17.
		if (goodStep % 4 == 0 && iCountVisStars<17){
			iCountVisStars++;
			for (int i=0; i<iCountVisStars; i++)
	   		{
	   			stars.get(i).bVisible=true;
	   		}
		} 
		// Hits 1 to 4 score 100 each, hits 5 to 9 score 200 and hit 10 scores 400. Because
		// goodStep wraps to 0 while mod stays 4, later hits keep scoring 400 until a miss resets
		// mod to 1.
		if (goodStep == 5 && mod != 4) {
			spMod.setFrame(0);
			runAction(spMod, null, 1000);
			mod = 2;
		}
		if (goodStep == 10) {
			goodStep = 0;
			spMod.setFrame(1);
			runAction(spMod, null, 1000);
			mod = 4;
			playSound(2);
		}
		
		score += mod*100;
   		
   		app.setScore(score);
   		if (bFromStory && bFirstT && score >= SCORE_TO_END) {
   			bFirstT = false;
   			runAction(spWinner, null, 2000);
   			app.wygralem();
   		}
   		// Outside story mode, every hit at or above a threshold calls unlock again for that
   		// achievement; the callbacks ignore the result.
   		if (!bFromStory){
   			if (score >= SCORE_TO_END){
   				new Achievement(FEEL_THE_RHYTHM).unlock(new Achievement.UnlockCB() {
   	    				public void onSuccess(boolean newUnlock) {
   	    				}
   	    				public void onFailure(String exceptionMessage) {
   	    				}
   	    			});
   			}
   			
   			if (score >= 50000){
   				new Achievement(ADDICTED_TO_BASS).unlock(new Achievement.UnlockCB() {
   	    				public void onSuccess(boolean newUnlock) {
   	    				}
   	    				public void onFailure(String exceptionMessage) {
   	    				}
   	    			});
   			}
   			
   			if (score >= 70000){
   				new Achievement(THE_TIME_OF_MY_LIFE).unlock(new Achievement.UnlockCB() {
   	    				public void onSuccess(boolean newUnlock) {
   	    				}
   	    				public void onFailure(String exceptionMessage) {
   	    				}
   	    			});
   			}

   		}
   		// Target level is score/5000 + 1, so score 10000 gives 3 and one call to nextLevel when
   		// level is 2; each hit raises level by at most one.
   		if ((score + 5000) / 5000 > level ) nextLevel();   		  
   	}
   	
   	/**
   	 * A miss clears the combo and multiplier. Starting from 8 stars, misses 1 to 8 remove stars
   	 * and the 9th, at 0 stars, ends the game.
   	 */
   	public synchronized void subCount(){
   		goodStep = 0;
   		mod = 1;
   		playSound(1);
   		if (iCountVisStars>0){
   			iCountVisStars--;   			
   	   		for (int i=0; i<17; i++)
	   		{
	   			if (i>=iCountVisStars) stars.get(i).bVisible=false;
	   		}
   		} else {
  
   			bPause = true;
   			if (bFromStory){
   				// In story mode the ending depends on score: 7 if SCORE_TO_END was reached,
   				// otherwise 9.
   				if (score>=SCORE_TO_END) handler.sendEmptyMessage(7);
   				else handler.sendEmptyMessage(9);
   			} else{
   				handler.sendEmptyMessage(6);
   			}
   			
   		}
   		   		   		
   	}
   	   	
   	/**
   	 * f picks lane 0 to 3. The lowest-index moveable foot strictly between 320*propH and 400*propH
   	 * is scored, with the particle effect placed 20 px right of its x; if none of the ten
   	 * qualifies, the tap is a miss.
   	 */
   	public void touchFoot(int f){
   		
   		if (!bPause && bStart){
   			if ( f==0 ){
   	   			for (int i=0; i<10; i++){
   	   				foot = foots1.get(i);
   	   	    		if (foot.bMoveable && foot.y>320*propH && foot.y<400*propH){
   	   	    			foot.bMoveable = false;
   	   	    			foot.bVisible = false;
   	   	    			
   	   					particle.x = (foot.x + 20);
   	   					particle.y = foot.y;
   	   					particle.reset();
   	   	    			
   	   	    			foot.y = -300;
   	   	    			addCount();
   	   	    			break;
   	   	    		} else {
   	   	    			if (i==9){
   	   	    				subCount();
   	   	    			}
   	   	    		}
   	   	    	}
   			} else if (f==1){
   	   			for (int i=0; i<10; i++){
   	   				foot = foots2.get(i);
   	   	    		if (foot.bMoveable && foot.y>320*propH && foot.y<400*propH){
   	   	    			foot.bMoveable = false;
   	   	    			foot.bVisible = false;
   	   					particle.x = (foot.x + 20);
   	   					particle.y = foot.y;
   	   					particle.reset();

   	   	    			foot.y = -300;
   	   	    			addCount();
   	   	    			break;
   	   	    		} else {
   	   	    			if (i==9){
   	   	    				subCount();
   	   	    			}
   	   	    		}
   	   	    	}
   			} else if (f==2){
   	   			for (int i=0; i<10; i++){
   	   				foot = foots3.get(i);
   	   	    		if (foot.bMoveable && foot.y>320*propH && foot.y<400*propH){
   	   	    			foot.bMoveable = false;
   	   	    			foot.bVisible = false;
   	   					particle.x = (foot.x + 20);
   	   					particle.y = foot.y;
   	   					particle.reset();

   	   	    			foot.y = -300;
   	   	    			addCount();
   	   	    			break;
   	   	    		} else {
   	   	    			if (i==9){
   	   	    				subCount();
   	   	    			}
   	   	    		}
   	   	    	}
   			} else if (f==3){
   	   			for (int i=0; i<10; i++){
   	   				foot = foots4.get(i);
   	   	    		if (foot.bMoveable && foot.y>320*propH && foot.y<400*propH){
   	   	    			foot.bMoveable = false;
   	   	    			foot.bVisible = false;
   	   					particle.x = (foot.x + 20);
   	   					particle.y = foot.y;
   	   					particle.reset();

   	   	    			foot.y = -300;
   	   	    			addCount();
   	   	    			break;
   	   	    		} else {
   	   	    			if (i==9){
   	   	    				subCount();
   	   	    			}
   	   	    		}
   	   	    	}
   			}
   		}
   	}
   	
   	
   	
   	/**
   	 * Level stops at 11. The level banner plays only for levels 2 to 10, showing frame level-1.
   	 * Every foot gets velocityY (level*3 + 140)*propH, so level 5 with propH 1 gives 155.
   	 */
   	private void nextLevel(){   
   		if (level < 11){
   			level++;
   			   			
   		}
   		if (level < 11 && level > 1){
   			levelSprite2.setFrame(level-1);
   			runAction(levelSprite1, levelSprite2, 2000);
   			
   		}
   		for (int i=0; i<10; i++){
    		foot1 = foots1.get(i);
    		foot1.velocityY = (level*3 + 140)*propH;
    		
    		foot2 = foots2.get(i);
    		foot2.velocityY = (level*3 + 140)*propH;
        	
    		foot3 = foots3.get(i);
    		foot3.velocityY = (level*3 + 140)*propH;
    		
    		foot4 = foots4.get(i);
    		foot4.velocityY = (level*3 + 140)*propH;
    		
    	}
   	}
   	
   	/**
   	 * Each lane has a 0.25 chance; if the chosen lane has all ten feet moving, nothing spawns this
   	 * time. Lanes 0 and 3 start at 16*propW, lanes 1 and 2 at 6*propW.
   	 */
   	private void randNextFoot(){
   		int footToMove = -1;
   		GLSprite foot1;
   		float rr = (float)Math.random();
   		if (rr <0.25){
   			footToMove = findToMove(0);
			if (footToMove != -1 ) {
				foot1 = foots1.get(footToMove);
				foot1.bVisible = true;
				foot1.bMoveable = true;				
				foot1.y = propW*16;
				
			}
   		} else if  (rr <0.5){
   			footToMove = findToMove(1);
			if (footToMove != -1 ) {
				foot1 = foots2.get(footToMove);
				foot1.bVisible = true;
				foot1.bMoveable = true;				
				foot1.y = propW*6;
			}
   		} else if  (rr <0.75){
   			footToMove = findToMove(2);
			if (footToMove != -1 ) {
				foot1 = foots3.get(footToMove);
				foot1.bVisible = true;
				foot1.bMoveable = true;				
				foot1.y = propW*6;
			}
   		} else if  (rr <=1){
   			footToMove = findToMove(3);
			if (footToMove != -1 ) {
				foot1 = foots4.get(footToMove);
				foot1.bVisible = true;
				foot1.bMoveable = true;				
				foot1.y = propW*16;
			}
   		}
		
	}
   	
   	/**
   	 * Returns the lowest index in lane f whose foot is not moveable, or -1 if all ten are moving
   	 * or f is outside 0 to 3.
   	 */
   	private int findToMove( int f ){
   		GLSprite foot1;
   		switch (f) {	   		
   	   		case 0 : {   	   		
   		   		for (int i=0; i<10; i++){
   		    		foot1 = foots1.get(i);
   		    		if ( !foot1.bMoveable ) return i;
   		    		
   		    	}   		    	
   		    	break;
   	   		}
   	   		case 1 : { 	          		
   		   		for (int i=0; i<10; i++){
   		    		foot1 = foots2.get(i);
   		    		if (!foot1.bMoveable) return i;
   		    	}   		    	
   		    	break;
   	   		}
   	   		case 2 : { 	          		
   		   		for (int i=0; i<10; i++){
   		    		foot1 = foots3.get(i);
   		    		if (!foot1.bMoveable) return i;
   		    	}   		    	
   		    	break;
   	   		}
   	   		case 3 : { 	          		
   		   		for (int i=0; i<10; i++){
   		    		foot1 = foots4.get(i);
   		    		if (!foot1.bMoveable) return i;
   		    	}   		    	
   		    	break;
   	   		}
   		}
	    	    	
    	return -1;
    	
    }


}
