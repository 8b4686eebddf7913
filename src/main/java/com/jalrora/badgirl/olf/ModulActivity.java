/*
 * Runs one rhythm-tapping level on Android. onCreate builds the sprites, sizes them from a
 * 320-by-480 base layout, hands them to a GLRenderer for drawing and to a GameLoop for play, then
 * starts the loop paused. A loader overlay gates play: showLoader pauses the loop, and hideLoader
 * (or the OK button in story mode) unpauses it and starts the countdown timer. Taps on four bottom
 * zones go to GameLoop.touchFoot, and the loop reports back through setScore, wygralem and the
 * numbered dialogs. The exit paths end in finish, which stores the score and, depending on the
 * path, the "modul" and "win_lose" flags in the "game" preferences.
 */
package com.jalrora.badgirl.olf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;

import java.util.HashMap;

public class ModulActivity extends Activity {
	private GLSurfaceView mGLSurfaceView;
	private GLRenderer spriteRenderer;
	private GameLoop mGameLoop;
	final static String leaderboardsId="734537";
	
    /**
     * Four lanes of ten pooled foot sprites each, keyed 0 to 9; onCreate fills them and GameLoop
     * receives these same map objects through setFoots, so both sides see one set of sprites.
     */
    private HashMap<Integer,GLSprite> foots1 = new HashMap<Integer,GLSprite>();
    private HashMap<Integer,GLSprite> foots2 = new HashMap<Integer,GLSprite>();
    private HashMap<Integer,GLSprite> foots3 = new HashMap<Integer,GLSprite>();
    private HashMap<Integer,GLSprite> foots4 = new HashMap<Integer,GLSprite>();
    private HashMap<Integer,GLSprite> stars = new HashMap<Integer,GLSprite>();
    
    public boolean bLoading = true;
    public boolean bDisableTouch = false;
    private GLNode[] spriteArray;
    
    /**
     * Scale factors from the 320x480 base layout to real pixels, set in onCreate; most sprites
     * scale both axes by propW to keep their shape, while propH is used only for the background
     * height and the foot speed.
     */
    static float propW = 1; 
    static float propH = 1;
    static float viewHeight;
    private DisplayMetrics dm;
    public int score=0;
    private boolean bFromStory=false;
 
    private Typeface[] font = new Typeface[1];
    private TextView scoreTv;
    AnimationDrawable animLoader = null;
	AnimationDrawable animLoader2= null;

	final String drawable = "drawable";
    final String pk = "com.jalrora.badgirl.olf";
	/**
	 * True when the exit carries its own result, so finish must not write the story-mode loss flag
	 * over it.
	 */
	private boolean bFinish=false;
	/**
	 * Tap zones for the four lanes, in MotionEvent coordinates whose y grows downward from the top
	 * of the view.
	 */
	private Rect f1Rect;
	private Rect f2Rect;
	private Rect f3Rect;
	private Rect f4Rect;
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.modul);
        
        SharedPreferences pref = getSharedPreferences("settings", MODE_PRIVATE);
        
		// Volume step from 0 to 4, default 4; playMusic gets vol/4, so step 3 plays at 0.75, and
		// step 0 keeps the track paused.
		int vol = pref.getInt("soundVol",4);
        
        MusicPlayer.playMusic(7,(float)vol/4);
		if(vol>0)
			MusicPlayer.resume();
		else MusicPlayer.pause();
		
		pref = getSharedPreferences("game", MODE_PRIVATE);
        // In story mode the loader shows its text view and, once loading ends, waits for the OK
        // button instead of closing by itself.
        bFromStory = pref.getBoolean("from_story", false);
        if(bFromStory){
			TextView loaderTv = (TextView)findViewById(R.id.loaderTv);
			loaderTv.setVisibility(View.VISIBLE);
			
			Button btnOk = (Button)findViewById(R.id.btnOk); 
			// Does the same as the non-story branch of hideLoader: hide the overlay, stop both
			// loader animations, unpause the loop and start the timer animation.
			btnOk.setOnClickListener(new View.OnClickListener() {
			      public void onClick(View v) {
			    	  FrameLayout loader = (FrameLayout) findViewById(R.id.loaderLayout);
			  	    loader.setVisibility(View.GONE);
			  	  animLoader.stop();
			  	  animLoader2.stop();
			  	  mGameLoop.setPause(false);
	      	  	  mGameLoop.timer.playAnimation(1, true);
			      }
			    });
		}
        
        ImageView imgLoader = (ImageView) findViewById(R.id.imgLoader);
	    imgLoader.setBackgroundResource(R.anim.anim_laska);

	    // getBackground returns the AnimationDrawable inflated from the anim resource set just
	    // above, so the cast depends on setBackgroundResource coming first.
	    animLoader = (AnimationDrawable) imgLoader.getBackground();
	    
	ImageView imgLoader2 = (ImageView) findViewById(R.id.imgLoader2);
	    imgLoader2.setBackgroundResource(R.anim.anim_load);

	    animLoader2 = (AnimationDrawable) imgLoader2.getBackground();
        
        
        mGLSurfaceView = (GLSurfaceView)findViewById(R.id.GLSurfaceView);
        mGLSurfaceView.setContext(this);
        
       dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		viewHeight = dm.heightPixels;
        
        font[0]=Typeface.createFromAsset(getAssets(), "BD_Cartoon_Shout.ttf");
        scoreTv = (TextView)findViewById(R.id.scoreTv);
        
        scoreTv.setTypeface(font[0]);
        
        // Example: on a 480x800 screen propW = 1.5 and propH = 800/480 ≈ 1.667.
        propW = (float)dm.widthPixels/320;
		propH = (float)dm.heightPixels/480;
		
		// Each zone is 80 base units wide and 80 base units tall, both scaled by propW, along the
		// bottom edge; on 480x800 f1 is (0,680,120,800) and f4 is (360,680,480,800). Rect.contains
		// excludes the right edge, so x = 120 falls in f2, not f1.
		f1Rect = new Rect(0,(int)(dm.heightPixels-propW*80),(int)(propW*80),dm.heightPixels);
		f2Rect = new Rect((int)(propW*80),(int)(dm.heightPixels-propW*80),(int)(propW*160),dm.heightPixels);
		f3Rect = new Rect((int)(propW*160),(int)(dm.heightPixels-propW*80),(int)(propW*240),dm.heightPixels);
		f4Rect = new Rect((int)(propW*240),(int)(dm.heightPixels-propW*80),(int)(propW*320),dm.heightPixels);

		int i;
        
        // The 480-wide background is shifted left by 80 base units, so it spans -80 to 400 and its
        // centre sits at x = 160, the middle of the 320-unit screen.
        final GLSprite background = new GLSprite(R.drawable.p,1,0,480,480,0);
		background.addFrameParams(1, 1, 480, 480);
		background.x=-propW*80;
        background.y=0;
        background.setScale(propW, propH);
        // bass and light1 take 1x1 frames from the px drawable and start hidden.
        final GLSprite bass = new GLSprite(R.drawable.px,3,1,1,1,8);
		bass.addFrameParams(0, 0,1,1);
		bass.addFrameParams(0, 0,1,1);
		bass.addFrameParams(0, 0,1,1);
		bass.setScale(propW, propW);
		
		bass.x=propW*218;
        bass.y=propW*218;
        bass.setAnimation(0, 3);
        bass.bVisible=false;
        
        final GLSprite light1 = new GLSprite(R.drawable.px,4,1,1,1,4);
        light1.addFrameParams(0, 0,1, 1);
        light1.addFrameParams(0, 0,1, 1);
        light1.addFrameParams(0, 0,1, 1);
        light1.addFrameParams(0, 0,1, 1);
        light1.setScale(propW*1.45f, propW*1.45f);
        
        light1.x=0;
        light1.y=viewHeight-340*propW*1.45f;
        light1.setAnimation(0, 4);
        light1.bVisible=false;
        
        final GLSprite light2 = new GLSprite(R.drawable.light2,3,1,170,181,6);
        light2.addFrameParams(0, 0, 170,181);
        light2.addFrameParams(170, 0,170,181);
        light2.addFrameParams(340, 0, 170,181);
        light2.setScale(propW*1.88f, propW*1.88f);
        
        // Right-aligns the light: x plus its scaled width 170*1.88*propW equals 320*propW; y
        // likewise makes y plus its scaled height equal viewHeight.
        light2.x=320*propW-170*propW*1.88f;
        light2.y=viewHeight-181*propW*1.88f;
        light2.setAnimation(0, 3);
        
        // The dance frames come from separate drawables d1 to d5 found by name; getResId returns 0
        // for a name with no resource. Animation is left off here and the sprite is handed to
        // GameLoop as danceCouple.
        final GLSprite danceCouple = new GLSprite(0,5,1,190,480,2);
		for(i=1;i<6;i++){
			danceCouple.addResIdFrame(getResId("d"+i));
		}
		
		danceCouple.setScale(propW, propW);
		danceCouple.x = 65*propW;
		danceCouple.y=0;
		danceCouple.setAnimation(0, 5);
		danceCouple.repeateFirstAnim=true;
		danceCouple.setAnimate(false);
        
        final GLSprite topBar = new GLSprite(R.drawable.sprites1,1,0,320,30,0);
        topBar.addFrameParams(1, 1,320,30);
		topBar.x=0;
        topBar.y=dm.heightPixels-30*propW;
        topBar.setScale(propW,propW);
        
        final GLSprite topBar2 = new GLSprite(R.drawable.sprites1,1,0,320,90,0);
        topBar2.addFrameParams(1, 32,320,90);
		topBar2.x=0;
        topBar2.y=dm.heightPixels-90*propW-60*propW;
        topBar2.setScale(propW,propW);
        
        final GLSprite bottomBar = new GLSprite(R.drawable.sprites1,1,0,320,76,0);
        bottomBar.addFrameParams(1, 124,320,76);
		bottomBar.x=0;
        bottomBar.y=0;
        bottomBar.setScale(propW,propW);
        
        // Lane x positions are 22, 107, 170 and 236 base units; lanes one and four use a 64x43
        // frame, lanes two and three a 43x64 frame, and every foot moves at 120*propH.
        for(i=0;i<10;i++){
			GLSprite foot = new GLSprite(R.drawable.sprites1,1,0,64,43,0);
			foot.addFrameParams(388, 66,64,43);
			foot.velocityY=120*propH;
			foot.x=22*propW;
			foot.bVisible=false;
			foot.setScale(propW,propW);
			foots1.put(i, foot);
		}
		
		for(i=0;i<10;i++){
			GLSprite foot = new GLSprite(R.drawable.sprites1,1,0,43,64,0);
			foot.addFrameParams(367, 1,43,64);
			foot.velocityY=120*propH;
			foot.x=107*propW;
			foot.bVisible=false;
			foot.setScale(propW,propW);
			foots2.put(i, foot);
		}
		
		for(i=0;i<10;i++){
			GLSprite foot = new GLSprite(R.drawable.sprites1,1,0,43,64,0);
			foot.addFrameParams(322, 1,43,64);
			foot.velocityY=120*propH;
			foot.x=170*propW;
			foot.bVisible=false;
			foot.setScale(propW,propW);
			foots3.put(i, foot);
		}
		
		for(i=0;i<10;i++){
			GLSprite foot = new GLSprite(R.drawable.sprites1,1,0,64,43,0);
			foot.addFrameParams(322, 66,64,43);
			foot.velocityY=120*propH;
			foot.x=236*propW;
			foot.bVisible=false;
			foot.setScale(propW,propW);
			foots4.put(i, foot);
		}
		
		// Seventeen stars 18 base units apart from x = 7; the last starts at 7 + 16*18 = 295 and
		// ends at 313, inside the 320-unit width.
		for(i=0;i<17;i++){
			GLSprite star = new GLSprite(R.drawable.sprites1,1,0,18,18,0);
			star.addFrameParams(322, 110,18,18);
			star.x=7*propW+i*18*propW;
			star.y=dm.heightPixels-25*propW;
			star.bVisible=false;
			star.setScale(propW,propW);
			stars.put(i, star);
		}
		
		
		// Starts off screen at (-100,-100) with auto-repeat off; GameLoop receives it through
		// setParticle.
		ParticleSystem particle = new ParticleSystem(-100, -100, 32, 32, (int)(40*propW), (int)(40*propW),R.drawable.stars,1);
		particle.bAutoRepeate=false;
		
		ParticleSystem particleNuty = new ParticleSystem((int)(320*propW), (int)(240*propW), 32, 32, (int)(32*propW), (int)(32*propW),R.drawable.nuta,2);
		
		// Twelve frames: seven from the top row of the count sheet and five from the second row,
		// which matches the frame count of 12 passed to the constructor.
		final GLSprite timer = new GLSprite(R.drawable.count,12,2,69,91,8);
		for(i=0;i<7;i++){
			timer.addFrameParams(69*i, 0,69,91);
		}
		for(i=0;i<5;i++){
			timer.addFrameParams(69*i, 91,69,91);
		}
		// Places the countdown near the screen centre, offset by about half its scaled size.
		timer.x=160*propW-51*propW/2;
		timer.y=viewHeight/2-39*propW/2;
		timer.setScale(propW, propW);
		timer.setAnimation(0, 1);
		timer.setAnimation(0, 12);
		timer.repeateFirstAnim=false;
		
		// On 240-pixel-wide screens the lights, bass and both particle systems stay hidden.
		if(dm.widthPixels==240){
			light1.bVisible=false;
			light2.bVisible=false;
			bass.bVisible=false;
			particle.bVisible=false;
			particleNuty.bVisible=false;
		}
		
		// 72 slots passed to the renderer in this order: 0 to 6 scenery and bars, 7 to 46 the four
		// foot lanes, 47 topBar, 48 to 64 stars, 65 the level digit, 66 timer, 67 and 68 the
		// particle systems, 69 to 71 the mod, level and winner banners.
		spriteArray = new GLNode[72];
		spriteArray[0]=background;
		spriteArray[1]=bass;
		spriteArray[2]=danceCouple;
		spriteArray[3]=light1;
		spriteArray[4]=light2;
		spriteArray[5]=topBar2;
		spriteArray[6]=bottomBar;
		for(i=7;i<17;i++)
			spriteArray[i]=foots1.get(i-7);
		// Each loop runs i from 7 to 16 and adds 10, 20 or 30, so lane n (counting from 0) fills
		// slots 7+10n to 16+10n and key i-7 stays 0 to 9.
		for(i=7;i<17;i++)
			spriteArray[i+10]=foots2.get(i-7);
		for(i=7;i<17;i++)
			spriteArray[i+20]=foots3.get(i-7);
		for(i=7;i<17;i++)
			spriteArray[i+30]=foots4.get(i-7);
		spriteArray[47]=topBar;
		for(i=48;i<65;i++)
			spriteArray[i]=stars.get(i-48);
		
		// Ten digit frames, 38 base units apart on row 204 of the sheet; opacity 0 keeps it
		// invisible until GameLoop changes it as levelSprite2.
		final GLSprite level = new GLSprite(R.drawable.sprites1,10,0,38,34,0);
		for(i=0;i<10;i++){
			level.addFrameParams(38*i,204,38,34);
		}
		
		level.setScale(propW, propW);
		level.x=141*propW;
		level.y=dm.heightPixels/2f-45*propW;
		level.opacity=0;
		
		spriteArray[65]=level;
		
		spriteArray[66]=timer;
		spriteArray[67]=particle;
		spriteArray[68]=particleNuty;
		
		// The mod, level and winner banners all start at opacity 0 and are reached only through
		// the GameLoop fields set below.
		final GLSprite spMod = new GLSprite(0,2,0,62,46,0);
		spMod.addResIdFrame(R.drawable.mod2);
		spMod.addResIdFrame(R.drawable.mod4);
		
		spMod.setScale(propW, propW);
		spMod.x=129*propW;
		spMod.y=viewHeight/2-23*propW;
		spMod.opacity=0;
		spriteArray[69]=spMod;
		
		final GLSprite spLevel = new GLSprite(0,1,0,81,29,0);
		spLevel.addResIdFrame(R.drawable.level);
		
		spLevel.setScale(propW, propW);
		spLevel.x=120*propW;
		spLevel.y=viewHeight/2-15*propW;
		spLevel.opacity=0;
		spriteArray[70]=spLevel;
		
		final GLSprite spWinner = new GLSprite(0,1,0,175,50,0);
		spWinner.addResIdFrame(R.drawable.winner);
		
		spWinner.setScale(propW, propW);
		spWinner.x=74*propW;
		spWinner.y=viewHeight/2-25*propW;
		spWinner.opacity=0;
		spriteArray[71]=spWinner;

		spriteRenderer = new GLRenderer(this);
		mGameLoop= new GameLoop(this);
		// Everything GameLoop uses is wired and the loop is paused before start, so nothing moves
		// until the loader is dismissed.
		mGameLoop.bFromStory=bFromStory;
	    mGameLoop.setFoots(foots1,foots2,foots3,foots4);
	    mGameLoop.setStars(stars);
	    mGameLoop.setParticle(particle);
	    mGameLoop.timer = timer;
	    mGameLoop.danceCouple=danceCouple;
	    mGameLoop.levelSprite1=spLevel;
	    mGameLoop.levelSprite2=level;
	    mGameLoop.spMod=spMod;
	    mGameLoop.spWinner=spWinner;
	    mGameLoop.tlo=background;
	    mGameLoop.setViewSize(dm.widthPixels, dm.heightPixels);
	    mGameLoop.setPause(true);
	    // The view gets the loop and the renderer gets its nodes before setRenderer.
	    mGLSurfaceView.setGameLoop(mGameLoop);
		spriteRenderer.setNodes(spriteArray);
		mGLSurfaceView.setRenderer(spriteRenderer);
		
	    mGameLoop.start();
    }
    
    /**
     * Writes scoreTv, so it must run on the UI thread.
     */
    public void setScore(int newScore){
    	score=newScore;
    	scoreTv.setText(""+score);
    }
    
    /**
     * Looks up a drawable by name in this package; returns 0 when no such resource exists.
     */
    private int getResId(String value) {
		return this.getResources().getIdentifier(value, drawable, pk);
		}
    
    /**
     * Shows the overlay with its table and hides OK, then pauses the loop; onResume calls this, so
     * play continues only through hideLoader or OK.
     */
    public void showLoader(){
    	
    	FrameLayout loader = (FrameLayout) findViewById(R.id.loaderLayout);
    	loader.setVisibility(View.VISIBLE);
    	
    	ImageView imgLoader = (ImageView) findViewById(R.id.imgLoader); 
    	imgLoader.setVisibility(View.VISIBLE);
    	
    	TableLayout tb = (TableLayout) findViewById(R.id.loaderTl); 
    	tb.setVisibility(View.VISIBLE);
    	
		Button btnOk = (Button)findViewById(R.id.btnOk); 
		btnOk.setVisibility(View.GONE);
    	
    	mGameLoop.setPause(true);
    	
    }
    
    /**
     * Outside story mode this unpauses at once; in story mode it only swaps the table for the OK
     * button, whose click does the unpausing.
     */
    public void hideLoader(){
    	if(!bFromStory){
	    	FrameLayout loader = (FrameLayout) findViewById(R.id.loaderLayout);
	    	loader.setVisibility(View.GONE);
	    	animLoader.stop();
			animLoader2.stop();
	    	mGameLoop.setPause(false);
	    	  mGameLoop.timer.playAnimation(1, true);
    	}else{
    		ImageView imgLoader = (ImageView) findViewById(R.id.imgLoader); 
        	imgLoader.setVisibility(View.VISIBLE);
        	
        	TableLayout tb = (TableLayout) findViewById(R.id.loaderTl); 
        	tb.setVisibility(View.GONE);
        	
    		Button btnOk = (Button)findViewById(R.id.btnOk); 
    		btnOk.setVisibility(View.VISIBLE);
    		
    	}
    }
    
    /**
     * Records a win, then sets bFinish so finish stores only the score and leaves win_lose as
     * true.
     */
    public void wygralem(){
    	SharedPreferences pref = getSharedPreferences("game", MODE_PRIVATE);
        
        SharedPreferences.Editor e = pref.edit();
        e.putBoolean("modul",true);
        e.putBoolean("win_lose",true);
        
        e.commit();
        bFinish=true;
    	finish();
    }
    
    /**
     * Dialog 0 is a retry prompt that submits the score, dialog 1 reports a win, dialog 3 is a
     * retry prompt that records a loss on No or cancel; any other id returns null.
     */
    protected Dialog onCreateDialog(int id) {
	    Dialog dialog = null;
	    if (id == 0) {
	        AlertDialog.Builder builder = new AlertDialog.Builder(ModulActivity.this)
	            .setIcon(R.drawable.px)
	            .setTitle(getString(R.string.try_again))
	            .setPositiveButton(getString(R.string.yes),
	                new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int whichButton) {
	                    	
		    				// The score goes to the leaderboard before restart and the reset to
		    				// zero, so the finished run's value is the one sent; the callback
		    				// ignores the result.
		    				Score s = new Score(score, null);
		    				Leaderboard l = new Leaderboard(leaderboardsId);
		    				s.submitTo(l, new Score.SubmitToCB() { 
		    					@Override
		    					public void onSuccess(boolean newHighScore) {  
		    					}
		    				});
	                      
	                    	mGameLoop.restart();
	    					score=0;
	    					
	    					mGameLoop.setPause(false);
	                    }
	                })
	            .setNegativeButton(getString(R.string.no),
	                new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int whichButton) {	                        
		    				Score s = new Score(score, null);
		    				Leaderboard l = new Leaderboard(leaderboardsId);
		    				s.submitTo(l, new Score.SubmitToCB() { 
		    					@Override
		    					public void onSuccess(boolean newHighScore) {  
		    					}
		    				});
	                    	// Both No and cancel in dialog 0 set bFinish without writing game
	                    	// flags, so finish stores only the score.
	                    	bFinish=true;
	                    	finish();
	                        
	                    }
	                })
	                .setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							bFinish=true;
	                    	finish();
							
						}
					});
	                
	        dialog = builder.create();
	    } else if (id == 1) {
	        AlertDialog.Builder builder = new AlertDialog.Builder(ModulActivity.this)
	            .setIcon(R.drawable.px)
	            .setTitle("")
	            .setMessage("GREAT DANCE!!!")
	            .setNeutralButton("OK", new DialogInterface.OnClickListener() {
	
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Same writes as wygralem: module done and won.
						SharedPreferences pref = getSharedPreferences("game", MODE_PRIVATE);
				        
				        SharedPreferences.Editor e = pref.edit();
				        e.putBoolean("modul",true);
				        e.putBoolean("win_lose",true);
				        
				        e.commit();
						bFinish=true;
				    	finish();
					}
	            	
	            })
	            .setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface arg0) {
						// Cancelling the win dialog still counts as a win.
						SharedPreferences pref = getSharedPreferences("game", MODE_PRIVATE);
						
				        SharedPreferences.Editor e = pref.edit();
				        e.putBoolean("modul",true);
				        e.putBoolean("win_lose",true);
				        
				        e.commit();
						bFinish=true;
				    	finish();
						
					}
				});
	        dialog = builder.create();
	    }else if (id == 3) {
	        AlertDialog.Builder builder = new AlertDialog.Builder(ModulActivity.this)
	            .setIcon(R.drawable.px)
	            .setTitle(getString(R.string.try_again))
	            .setPositiveButton(getString(R.string.yes),
	                new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int whichButton) {
	                    	
	                    	// Retry resets the loop and score, then unpauses; no score is
	                    	// submitted in dialog 3.
	                    	mGameLoop.restart();
	    					score=0;
	    					
	    					mGameLoop.setPause(false);
	                    }
	                })
	            .setNegativeButton(getString(R.string.no),
	                new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int whichButton) {
	                        
	                    	// Declining a retry records the module as played and lost before
	                    	// leaving.
	                    	SharedPreferences pref = getSharedPreferences("game", MODE_PRIVATE);
							
					        SharedPreferences.Editor e = pref.edit();
					        e.putBoolean("modul",true);
					        e.putBoolean("win_lose",false);
					        
					        e.commit();
							bFinish=true;
					    	finish();
	                    }
	                })
	                .setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							SharedPreferences pref = getSharedPreferences("game", MODE_PRIVATE);
							
					        SharedPreferences.Editor e = pref.edit();
					        e.putBoolean("modul",true);
					        e.putBoolean("win_lose",false);
					        
					        e.commit();
							bFinish=true;
					    	finish();
							
						}
					});
	                
	        dialog = builder.create();
	    }
	    return dialog;
	}
    
    /**
     * Every call first stores the current score, even zero right after a restart. Without bFinish,
     * for example when the back button calls finish, story mode records modul = true and win_lose
     * = false; outside story mode only the score is written.
     */
    public void finish(){
    	SharedPreferences prefScore = getSharedPreferences("score", MODE_PRIVATE);
        
        SharedPreferences.Editor eScore = prefScore.edit();
        eScore.putInt("score",score);
        eScore.commit();
        if(bFinish){
        	super.finish();
        }else{
	        if(bFromStory){
	        	SharedPreferences pref = getSharedPreferences("game", MODE_PRIVATE);
		        
		        SharedPreferences.Editor e = pref.edit();
		        e.putBoolean("modul",true);
		        e.putBoolean("win_lose",false);
		        
		        e.commit();
	        }   
	        super.finish();
        }
    }
    
    /**
     * The loader animations run only while the window has focus and stop when it loses focus.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
		
		  if (hasFocus){
			  animLoader.start();
			  animLoader2.start();
		  }else{
			animLoader.stop();
			animLoader2.stop();	
		  } 
	}
    
  protected void onPause(){
	  MusicPlayer.pause();
	  // The surface and loop stop on pause. onResume calls showLoader(), which keeps the loop
	  // paused, so play resumes only through the loader.
	  mGLSurfaceView.onPause();
	  mGameLoop.setPause(true);
		  
	  super.onPause();
  }
  
  /**
   * Calling showLoader here keeps the loop paused after any return, until the loader is dismissed.
   */
  protected void onResume(){
	  MusicPlayer.resume();
	  mGLSurfaceView.onResume();
	  showLoader();
	  super.onResume();
  }
  
  protected void onDestroy(){
	  
		  // Drawing stops before the loop ends and textures are cleared, so the renderer is not
		  // left using released textures.
		  mGLSurfaceView.stopDrawing();
		  mGameLoop.finish();
		  TextureManager.clear();
	  super.onDestroy();
  }
  
  /**
   * Only ACTION_DOWN is handled, and the first zone containing the point gets the tap; since
   * Rect.contains excludes right edges, a shared edge belongs to the zone on its right. The event
   * still goes to super afterwards.
   */
  public boolean onTouchEvent(MotionEvent event) {
	  
	  	float x = event.getX();
		float y = event.getY();
			  
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			if(f1Rect.contains((int)x, (int)y)){
				mGameLoop.touchFoot(0); 
			}else if(f2Rect.contains((int)x, (int)y)){
				mGameLoop.touchFoot(1);
			}else if(f3Rect.contains((int)x, (int)y)){
				mGameLoop.touchFoot(2);
			}else if(f4Rect.contains((int)x, (int)y)){
				mGameLoop.touchFoot(3);
			}
			break;			
		}
		return super.onTouchEvent(event);
	}
  

}
