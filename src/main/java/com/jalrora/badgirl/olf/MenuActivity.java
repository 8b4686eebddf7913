package com.jalrora.badgirl.olf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.openfeint.api.ui.Dashboard;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

/**
 * Implements OnItemSelectedListener so the gallery screen can report the chosen position back to
 * this activity; onItemSelected stores it in pos, and the wallpaper button reads pos later.
 */
public class MenuActivity extends Activity implements AdapterView.OnItemSelectedListener
{
	public static final String APP_ID = "YOUR_APP_ID"; 
	private static final String[] PERMISSIONS = new String[] {"publish_stream", "read_stream", "offline_access"};
    /**
     * Container whose visibility and gravity SetAdDisplay switches as screens change.
     */
    private LinearLayout adLayout;
    // flipper for menu screens
	private ViewFlipper vf;
    /**
     * Each button is looked up in the inflated screen it belongs to, not through the activity, so
     * duplicate ids on other screens cannot be picked up by mistake.
     */
    private ImageButton btnPlay,btnHelp,btnOptions,btnAbout,btnScore,btnExit,btnBackHelp,
    btnBackCredits,btnStory,btnArcade,btnGallery,btnBackPlay,btnBackOptions,btnLang,
	btnMinus,btnPlus,btnMinus2,btnPlus2,btnBackLangs,btnGalleryBack,btnWallpaper;
    /**
     * Large image on the gallery screen that shows the selected item; it is assigned only when the
     * gallery button is clicked, before the adapter and selection listener are set, so
     * onItemSelected finds it non-null.
     */
    private ImageView mSwitcher;
    /**
     * Frame animation taken from the loading timer's background and started on the first focus
     * gain.
     */
    AnimationDrawable anim;
    /**
     * animStart to animExit belong to the six main-menu buttons; animBack is reassigned to
     * whichever back button is on screen, so each back handler stops the animation of the screen
     * it leaves.
     */
    private AnimationDrawable animStart,animHelp,animOpt,animAbout,animScore,animExit,animBack,
    animStory,animArcade,animGallery,animLang,animMinus,animPlus,animMinus2,animPlus2,animWalp;
    /**
     * Created on the UI thread in onCreate, so the timer and hand threads send messages 1 and 2
     * here and all view changes happen on the UI thread.
     */
    private Handler handler;
    /**
     * bSound turns false only when the music minus button brings soundVol to 0 and turns true
     * again on any plus click; obracaj_hand keeps the language-screen thread looping while true.
     */
    private boolean bSound=true, bDetail=true, obracaj_hand=true;
    /**
     * Index of the hand_N drawable now shown, cycling 1 to 8.
     */
    private int ktory_hand=1;
    /**
     * Rotation angle in degrees for the hand bitmap, raised by 5 each message 2.
     */
    int rot=1;
    /**
     * Two-letter language code, also used as the suffix of localized drawable names, for example
     * "pl" gives "py_t_pl".
     */
    private String lang;
    /**
     * Volume steps from 0 to 4; dividing by 4 gives the float volume the players take, for example
     * step 3 gives 0.75 and step 0 gives silence.
     */
    private int soundVol=4,sfxVol=4;
	/**
	 * Created lazily by initSounds and released and set to null in onDestroy, which makes
	 * playSound a no-op after that.
	 */
	private SoundPool soundPool = null;
	/**
	 * Maps key 1 to the sample id SoundPool returned for R.raw.menu; no other key is registered.
	 */
	private HashMap<Integer, Integer> soundPoolMap; // for sounds
	private boolean bFirstLaunch = true;
	/**
	 * Resource type and package name that getResId passes to getIdentifier.
	 */
	final String drawable = "drawable";
	final String pk = "com.jalrora.badgirl.olf";
	/**
	 * Gallery position last reported by onItemSelected; the wallpaper thread picks the character
	 * at this index.
	 */
	private int pos = 0;
	/**
	 * vol1Img shows the music level and vol2Img the effects level as drawables vol0 to vol4.
	 */
	ImageView vol1Img,vol2Img,hiscoreImg_1;
	
	//Initialize sound
    private void initSounds() {
        // The null check keeps a second call from building another pool; the pool mixes at most
        // three streams on the music stream.
        if (soundPool == null) { // Init soundPool
    	    soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
    	    soundPoolMap = new HashMap<Integer, Integer>();
    	    // SoundPool loads the sample asynchronously, so a play that comes before loading ends
    	    // may be silent.
    	    soundPoolMap.put(1, soundPool.load(this.getBaseContext(), R.raw.menu, 1));
        }
    }
    
	/**
	 * Plays the sample registered under the given key, at sfxVol/4 on both channels, priority 1,
	 * no loop, normal rate; for example sfxVol 2 plays at 0.5. Only key 1 has an entry in
	 * soundPoolMap.
	 */
	public void playSound(int sound) {
	    if(soundPool!=null)
			soundPool.play(soundPoolMap.get(sound), (float)sfxVol/4, (float)sfxVol/4, 1, 0, 1f);
	}
	
    /**
     * Builds every screen and listener once, then loads preferences and starts the arrow
     * animations; the button animations start later in onWindowFocusChanged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // The menu layout supplies adLayout and the flipper; ids on the inflated screens can be
        // found through the activity only after those screens are added to the flipper below.
        setContentView(R.layout.menu);
        initSounds();
        
        adLayout = (LinearLayout) findViewById(R.id.adLayout);
        
        // viewflipper
        vf = (ViewFlipper)findViewById(R.id.ViewFlipper01);
        // inflate
        View menu_main = View.inflate(this, R.layout.menu_main, null);
        vf.addView(menu_main); // 0
        View menu_help = View.inflate(this, R.layout.menu_help, null);
        vf.addView(menu_help); // 1
        View menu_credits = View.inflate(this, R.layout.menu_about_credits, null);
        vf.addView(menu_credits); // 2
        // The credits layout is inflated three times, so its ids exist at indices 2, 3 and 4; an
        // activity-level lookup walks children in order and meets index 2 first, which is why the
        // credits listeners search menu_music directly.
        View menu_music = View.inflate(this, R.layout.menu_about_credits, null);
        vf.addView(menu_music); // 3
        View menu_technology = View.inflate(this, R.layout.menu_about_credits, null);
        vf.addView(menu_technology); // 4
        View menu_play = View.inflate(this, R.layout.menu_game_mode, null);
        vf.addView(menu_play); // 5
        View menu_options = View.inflate(this, R.layout.menu_options, null);
        vf.addView(menu_options); // 6
        View menu_options_lang = View.inflate(this, R.layout.menu_options_lang, null);
        vf.addView(menu_options_lang); // 7
        View menu_gallery = View.inflate(this, R.layout.menu_gallery, null);
        vf.addView(menu_gallery); // 8
        View menu_loading = View.inflate(this, R.layout.menu_loading, null);
        vf.addView(menu_loading); // 9
        // Starts on the loading screen; message 1 switches to the main menu.
        vf.setDisplayedChild(9);
        
        // Message 1 ends the loading sequence; message 2 draws the next frame of the turning hand
        // on the language screen.
        handler=new Handler() {
    		public void handleMessage(Message msg) { 
    			if(msg.what==1) {
    				((ImageView)findViewById(R.id.imgBG_)).setBackgroundColor(0x66999999);
    				((ImageView)findViewById(R.id.timerImg)).setVisibility(View.GONE);
    				// First start of menu music, at soundVol/4; later resumes restart it in
    				// onResume instead.
    				MusicPlayer.playMusic(1, (float)soundVol/4);
    				SetAdDisplay(0);
    				// show menu
    		        vf.setDisplayedChild(0);
    			}
    			if (msg.what == 2) { // rotate the hand on the language screen
    				
    		        ImageView img=(ImageView) findViewById(getId("handImg","id"));
    		        Bitmap b;
    				// Advances the frame index and wraps after 8, so the frames run hand_2 through
    				// hand_8, then hand_1, and repeat.
    				if (ktory_hand<8) {
    		        ktory_hand++;
    		        b = BitmapFactory.decodeResource(getResources(),getId("hand_"+ktory_hand,"drawable"));
    				} else {
    		        ktory_hand=1;
    		        b = BitmapFactory.decodeResource(getResources(),getId("hand_"+ktory_hand,"drawable"));
    		        }
    		        // The hand bitmap is decoded again on each message and rotated by the current
    		        // angle before that angle moves on.
    		        int w=b.getWidth();
    		        int h=b.getHeight();
    		        Matrix mtx = new Matrix();
    		        mtx.postRotate(rot);
    		        rot=rot+5;
    		        // Starting from 1 the angle runs 1, 6, ..., 356, then 361 passes 358 and
    		        // resets to 0; after that it runs 0, 5, ..., 355, so at one message per 50 ms
    		        // a turn takes about 3.6 s.
    		        if(rot>358) rot=0;
    		        // Builds a new filtered bitmap for each frame and sets it as the image,
    		        // replacing the previous frame's drawable.
    		        Bitmap rotatedBMP = Bitmap.createBitmap(b, 0, 0,w , h, mtx, true);
    		        BitmapDrawable bmd = new BitmapDrawable(rotatedBMP);
    		        img.setImageDrawable(bmd);
    			}
    			// Both message kinds fall through to the base handler after their own work.
    			super.handleMessage(msg);
    		}
        };
        
        // initialize only for menu
        Button btn = (Button) menu_music.findViewById(R.id.btnMusic_);
        btn.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
        	showDialog(1);
            }
        });
        
        // Start opens the game-mode screen, index 5, and hides the ad area.
        btnPlay = (ImageButton)menu_main.findViewById(R.id.btnImgStart);
        btnPlay.setOnClickListener(new Button.OnClickListener() {
          public void onClick(View v) {
        	  playSound(1);
        	  // Any value other than 0 or 1 makes SetAdDisplay hide the ad area.
        	  SetAdDisplay(3);
          vf.setDisplayedChild(5);
          // These fields are set at the end of onCreate; clicks arrive only after onCreate
          // returns, so they are set by then.
          animStart.stop();
          animHelp.stop();
          animOpt.stop();
          animAbout.stop();
          animScore.stop();
          animExit.stop();
          // animBack now points at the back button of screen 5, which its back handlers stop
          // later.
          animBack=(AnimationDrawable) btnBackPlay.getBackground();
          animBack.start();
          animStory=(AnimationDrawable) btnStory.getBackground();
          animStory.start();
          animArcade=(AnimationDrawable) btnArcade.getBackground();
          animArcade.start();
          animGallery=(AnimationDrawable) btnGallery.getBackground();
          animGallery.start();
          }
        });
        // Returning false leaves the event unconsumed, so the click listener still runs; DOWN
        // shows the pressed image and UP restores the normal one.
        btnPlay.setOnTouchListener(new Button.OnTouchListener() { 
            public boolean onTouch(View v, MotionEvent event) {
              if (event.getAction() == MotionEvent.ACTION_UP) {
            	  btnPlay.setImageResource(R.drawable.btn_play_front);
                  } else if(event.getAction() == MotionEvent.ACTION_DOWN) {
                	  btnPlay.setImageResource(R.drawable.btn_play_front_press);
                  }
              return false;
            }
        });
        
        // Help shows screen 1 with the ad area at the top.
        btnHelp = (ImageButton)menu_main.findViewById(R.id.btnImgHelp);
        btnHelp.setOnClickListener(new Button.OnClickListener() {
          public void onClick(View v) { 
        	    
            SetAdDisplay(1);
          	vf.setDisplayedChild(1);
          	playSound(1);
            animStart.stop();
            animHelp.stop();
            animOpt.stop();
            animAbout.stop();
            animScore.stop();
            animExit.stop();
            animBack=(AnimationDrawable) btnBackHelp.getBackground();
            animBack.start();
          }
        });
        btnHelp.setOnTouchListener(new Button.OnTouchListener() { 
            public boolean onTouch(View v, MotionEvent event) {
              if (event.getAction() == MotionEvent.ACTION_UP) {
            	  btnHelp.setImageResource(R.drawable.btn_help_front);
                  } else if(event.getAction() == MotionEvent.ACTION_DOWN) {
                	  btnHelp.setImageResource(R.drawable.btn_help_front_press);
                  }
              return false;
            }
        });
        
        // Options shows screen 6 with the ad area at the top and starts the animations of its six
        // buttons, which its back handler stops.
        btnOptions = (ImageButton)menu_main.findViewById(R.id.btnImgOptions);
        btnOptions.setOnClickListener(new Button.OnClickListener() {
          public void onClick(View v) { 
        	    
        	  SetAdDisplay(1);
        	  playSound(1);
          vf.setDisplayedChild(6);
          animStart.stop();
          animHelp.stop();
          animOpt.stop();
          animAbout.stop();
          animScore.stop();
          animExit.stop();
          animBack=(AnimationDrawable) btnBackOptions.getBackground();
          animBack.start();
          animLang=(AnimationDrawable) btnLang.getBackground();
          animLang.start();
          animMinus=(AnimationDrawable) btnMinus.getBackground();
          animMinus.start();
          animMinus2=(AnimationDrawable) btnMinus2.getBackground();
          animMinus2.start();
          animPlus=(AnimationDrawable) btnPlus.getBackground();
          animPlus.start();
          animPlus2=(AnimationDrawable) btnPlus2.getBackground();
          animPlus2.start();
          }
        });
        btnOptions.setOnTouchListener(new Button.OnTouchListener() { 
            public boolean onTouch(View v, MotionEvent event) {
              if (event.getAction() == MotionEvent.ACTION_UP) {
            	  btnOptions.setImageResource(R.drawable.btn_options_front);
                  } else if(event.getAction() == MotionEvent.ACTION_DOWN) {
                	  btnOptions.setImageResource(R.drawable.btn_options_front_press);
                  }
              return false;
            }
        });
        
        // About shows screen 3 and sets the English credits image there; the credits back button
        // clears it again.
        btnAbout = (ImageButton)menu_main.findViewById(R.id.btnImgAbout);
        btnAbout.setOnClickListener(new Button.OnClickListener() {
          public void onClick(View v) { 
        	   
        	  SetAdDisplay(1);
        	  playSound(1);
          vf.setDisplayedChild(3);
          animStart.stop();
          animHelp.stop();
          animOpt.stop();
          animAbout.stop();
          animScore.stop();
          animExit.stop();
      	  ImageView img = (ImageView)menu_music.findViewById(R.id.img_infos);
		  img.setBackgroundResource(R.drawable.credits_t_en);
          animBack=(AnimationDrawable) btnBackCredits.getBackground();
          animBack.start();
          }
        });
        btnAbout.setOnTouchListener(new Button.OnTouchListener() { 
            public boolean onTouch(View v, MotionEvent event) {
              if (event.getAction() == MotionEvent.ACTION_UP) {
            	  btnAbout.setImageResource(R.drawable.btn_ab_front);
                  } else if(event.getAction() == MotionEvent.ACTION_DOWN) {
                	  btnAbout.setImageResource(R.drawable.btn_ab_front_press);
                  }
              return false;
            }
        });
        
        // Scores opens the OpenFeint dashboard and leaves the current screen as it is.
        btnScore = (ImageButton)menu_main.findViewById(R.id.btnImgScores);
        btnScore.setOnClickListener(new Button.OnClickListener() {
          public void onClick(View v) { 
        	  playSound(1);
          Dashboard.open();
          }
        });
        btnScore.setOnTouchListener(new Button.OnTouchListener() { 
            public boolean onTouch(View v, MotionEvent event) {
              if (event.getAction() == MotionEvent.ACTION_UP) {
            	  btnScore.setImageResource(R.drawable.btn_hs_front);
                  } else if(event.getAction() == MotionEvent.ACTION_DOWN) {
                	  btnScore.setImageResource(R.drawable.btn_hs_front_press);
                  }
              return false;
            }
        });
        
        // Exit saves settings, stops the menu animations and calls finish, which this class
        // overrides to end the process.
        btnExit = (ImageButton)menu_main.findViewById(R.id.btnImgExit);
        btnExit.setOnClickListener(new Button.OnClickListener() {
          public void onClick(View v) { 
        	  playSound(1);
            savePref();
        	  animStart.stop();
              animHelp.stop();
              animOpt.stop();
              animAbout.stop();
              animScore.stop();
              animExit.stop();
          MenuActivity.this.finish();
          }
        });
        btnExit.setOnTouchListener(new Button.OnTouchListener() { 
            public boolean onTouch(View v, MotionEvent event) {
              if (event.getAction() == MotionEvent.ACTION_UP) {
            	  btnExit.setImageResource(R.drawable.btn_ex_front);
                  } else if(event.getAction() == MotionEvent.ACTION_DOWN) {
                	  btnExit.setImageResource(R.drawable.btn_ex_front_press);
                  }
              return false;
            }
        });
        
        // Returns from help: stops the back button animation, restarts the six main-menu
        // animations and moves the ad area to the bottom.
        btnBackHelp = (ImageButton)menu_help.findViewById(R.id.btnImgBackHp);
        btnBackHelp.setOnClickListener(new Button.OnClickListener() {
          public void onClick(View v) { 
        	  
          vf.setDisplayedChild(0);
          playSound(1);
          animBack.stop();
          animStart.start();
          animHelp.start();
          animOpt.start();
          animAbout.start();
          animScore.start();
          animExit.start();
          SetAdDisplay(0);
          }
        });
        btnBackHelp.setOnTouchListener(new Button.OnTouchListener() { 
            public boolean onTouch(View v, MotionEvent event) {
              if (event.getAction() == MotionEvent.ACTION_UP) {
            	  btnBackHelp.setImageResource(R.drawable.btn_bk_front);
                  } else if(event.getAction() == MotionEvent.ACTION_DOWN) {
                	  btnBackHelp.setImageResource(R.drawable.btn_bk_front_press);
                  }
              return false;
            }
        });
        
        // Returning from credits also sets the credits background to null, dropping the image that
        // About set.
        btnBackCredits = (ImageButton)menu_music.findViewById(R.id.btnImgBackCr);
        btnBackCredits.setOnClickListener(new Button.OnClickListener() {
          public void onClick(View v) {
        	  
	          vf.setDisplayedChild(0);
	          playSound(1);
		      ImageView img = (ImageView)menu_music.findViewById(R.id.img_infos);
		      img.setBackgroundDrawable(null);
	          animBack.stop();
	          animStart.start();
	          animHelp.start();
	          animOpt.start();
	          animAbout.start();
	          animScore.start();
	          animExit.start();
	          SetAdDisplay(0);
          }
        });
        btnBackCredits.setOnTouchListener(new Button.OnTouchListener() { 
            public boolean onTouch(View v, MotionEvent event) {
              if (event.getAction() == MotionEvent.ACTION_UP) {
            	  btnBackCredits.setImageResource(R.drawable.btn_bk_front);
                  } else if(event.getAction() == MotionEvent.ACTION_DOWN) {
                	  btnBackCredits.setImageResource(R.drawable.btn_bk_front_press);
                  }
              return false;
            }
        });
        
        // Story saves settings before leaving, stops the play-screen animations and starts an
        // activity by action name, which needs an intent filter declaring that exact action.
        btnStory = (ImageButton)menu_play.findViewById(R.id.btnImgStory);
        btnStory.setOnClickListener(new Button.OnClickListener() {
          public void onClick(View v) {
        	  
	          playSound(1);
	          savePref();
	          animStory.stop();
	          animArcade.stop();
	          animGallery.stop();
	          animBack.stop();
	          startActivity(new Intent(getPackageName()+ ".GameActivity"));
          }
        });
        btnStory.setOnTouchListener(new Button.OnTouchListener() { 
            public boolean onTouch(View v, MotionEvent event) {
              if (event.getAction() == MotionEvent.ACTION_UP) {
            	  btnStory.setImageResource(R.drawable.btn_sm_front);
                  } else if(event.getAction() == MotionEvent.ACTION_DOWN) {
                	  btnStory.setImageResource(R.drawable.btn_sm_front_press);
                  }
              return false;
            }
        });
        
        // Arcade follows the same steps as Story, then records the mode before starting
        // ModulActivity.
        btnArcade = (ImageButton)menu_play.findViewById(R.id.btnImgArcade);
        btnArcade.setOnClickListener(new Button.OnClickListener() {
          public void onClick(View v) {
        	  
	          playSound(1);
	          savePref();
	          animStory.stop();
	          animArcade.stop();
	          animGallery.stop();
	          animBack.stop();
	          // Arcade mode writes from_story false to the "game" preferences before launching;
	          // ModulActivity reads it to tell arcade play from story play.
	          SharedPreferences sp = getSharedPreferences("game", Activity.MODE_PRIVATE); 
	        SharedPreferences.Editor ed = sp.edit(); 
	        ed.putBoolean("from_story", false);
	        // commit writes synchronously, so the flag is stored before the next activity starts.
	        ed.commit();
	          startActivity(new Intent(getPackageName()+ ".ModulActivity"));
          }
        });
        btnArcade.setOnTouchListener(new Button.OnTouchListener() { 
            public boolean onTouch(View v, MotionEvent event) {
              if (event.getAction() == MotionEvent.ACTION_UP) {
            	  btnArcade.setImageResource(R.drawable.btn_am_front);
                  } else if(event.getAction() == MotionEvent.ACTION_DOWN) {
                	  btnArcade.setImageResource(R.drawable.btn_am_front_press);
                  }
              return false;
            }
        });
        
        // Gallery loads the large background and frame images only when entered, because the
        // gallery back button clears them; it attaches a fresh adapter and this activity as
        // selection listener, then shows screen 8.
        btnGallery = (ImageButton)menu_play.findViewById(R.id.btnImgGallery);
        btnGallery.setOnClickListener(new Button.OnClickListener() {
          public void onClick(View v) {
	          playSound(1);
	          animStory.stop();
	          animArcade.stop();
	          RelativeLayout rl =  (RelativeLayout)findViewById(getId("galleryLayout","id"));
	          rl.setBackgroundResource(R.drawable.galery_bg);
	          ImageView im =  (ImageView)findViewById(getId("galery_ramka_img","id"));
	          im.setBackgroundResource(R.drawable.galery_ramka);
	          animGallery.stop();
	          animBack.stop();
	          animWalp=(AnimationDrawable) btnWallpaper.getBackground();
	          animWalp.start();
	          animBack=(AnimationDrawable) btnGalleryBack.getBackground();
	          animBack.start();
	          mSwitcher = (ImageView) findViewById(getId("galleryImg","id"));
	          Gallery g = (Gallery) findViewById(getId("gallery","id"));
	          g.setAdapter(new ImageAdapter(MenuActivity.this));
	          g.setOnItemSelectedListener(MenuActivity.this);
	          vf.setDisplayedChild(8);
          }
        });
        btnGallery.setOnTouchListener(new Button.OnTouchListener() { 
            public boolean onTouch(View v, MotionEvent event) {
              if (event.getAction() == MotionEvent.ACTION_UP) {
            	  btnGallery.setImageResource(R.drawable.btn_gm_front);
                  } else if(event.getAction() == MotionEvent.ACTION_DOWN) {
                	  btnGallery.setImageResource(R.drawable.btn_gm_front_press);
                  }
              return false;
            }
        });
        
        // Returns from the play screen to the main menu, stops its four animations and restarts
        // the six main-menu ones.
        btnBackPlay = (ImageButton)menu_play.findViewById(R.id.btnImgBackPlay);
        btnBackPlay.setOnClickListener(new Button.OnClickListener() {
          public void onClick(View v) {
        	  
	          vf.setDisplayedChild(0);
	          animBack.stop();
	          playSound(1);
	          animStory.stop();
	          animArcade.stop();
	          animGallery.stop();
	          animStart.start();
	          animHelp.start();
	          animOpt.start();
	          animAbout.start();
	          animScore.start();
	          animExit.start();
	          SetAdDisplay(0);
          }
        });
        btnBackPlay.setOnTouchListener(new Button.OnTouchListener() { 
            public boolean onTouch(View v, MotionEvent event) {
              if (event.getAction() == MotionEvent.ACTION_UP) {
            	  btnBackPlay.setImageResource(R.drawable.btn_bk_front);
                  } else if(event.getAction() == MotionEvent.ACTION_DOWN) {
                	  btnBackPlay.setImageResource(R.drawable.btn_bk_front_press);
                  }
              return false;
            }
        });
        
        // Leaving options saves settings, so volume changes persist at that point.
        btnBackOptions = (ImageButton)menu_options.findViewById(R.id.btnOptionsBack);
        btnBackOptions.setOnClickListener(new Button.OnClickListener() {
          public void onClick(View v) {
        	  
	          vf.setDisplayedChild(0);
	          animLang.stop();
	          playSound(1);
	          animMinus.stop();
	          animMinus2.stop();
	          animPlus.stop();
	          animPlus2.stop();
	          animBack.stop();
	          animStart.start();
	          animHelp.start();
	          animOpt.start();
	          animAbout.start();
	          animScore.start();
	          animExit.start();
	          SetAdDisplay(0);
	          savePref();
          }
        });
        btnBackOptions.setOnTouchListener(new Button.OnTouchListener() { 
            public boolean onTouch(View v, MotionEvent event) {
              if (event.getAction() == MotionEvent.ACTION_UP) {
            	  btnBackOptions.setImageResource(R.drawable.btn_bk_front);
                  } else if(event.getAction() == MotionEvent.ACTION_DOWN) {
                	  btnBackOptions.setImageResource(R.drawable.btn_bk_front_press);
                  }
              return false;
            }
        });
        
        // The volume images are found here, before loadPref runs near the end of onCreate and sets
        // their drawables.
        vol1Img = (ImageView)menu_options.findViewById(R.id.imgVolume);
        vol2Img = (ImageView)menu_options.findViewById(R.id.imgVolume2);
        
        // Language starts the turning-hand thread and shows screen 7.
        btnLang = (ImageButton)menu_options.findViewById(R.id.btnImgLang);
        btnLang.setOnClickListener(new Button.OnClickListener() {
          public void onClick(View v) {
        	  
        	  playSound(1);
		      animBack.stop();
		      animLang.stop();
		      animMinus.stop();
		      animMinus2.stop();
		      animPlus.stop();
		      animPlus2.stop();
		      animBack=(AnimationDrawable) btnBackLangs.getBackground();
		      animBack.start();
		      // Set before the thread starts, so its loop runs at once even if an earlier clear
		      // left the flag false.
		      obracaj_hand=true;
	          // A worker thread posts message 2 every 50 ms while obracaj_hand stays true; the
	          // language back button or a resume clears the flag, which ends this loop. Each
	          // click on the language button starts a new thread.
	          Thread obroc_thread = new Thread() { @Override  public void run() { while(obracaj_hand) {
	  			handler.sendEmptyMessage(2);
	  			// An interrupt during the 50 ms sleep is only printed; the loop then checks the
	  			// flag again.
	  			try { Thread.sleep(50); } catch (InterruptedException e) { e.printStackTrace(); } }
	          } };
	          obroc_thread.start();
	          vf.setDisplayedChild(7);
          }
        });
        btnLang.setOnTouchListener(new Button.OnTouchListener() { 
            public boolean onTouch(View v, MotionEvent event) {
              if (event.getAction() == MotionEvent.ACTION_UP) {
            	  btnLang.setImageResource(R.drawable.btn_lang_front);
                  } else if(event.getAction() == MotionEvent.ACTION_DOWN) {
                	  btnLang.setImageResource(R.drawable.btn_lang_front_press);
                  }
              return false;
            }
        });
        
        // Lowers the music level by one step, down to 0; at 0 nothing changes, but the click
        // sample still plays. For example 1 becomes 0: music volume 0.0, bSound false, image vol0.
        btnMinus = (ImageButton)menu_options.findViewById(R.id.btnMinus);
        btnMinus.setOnClickListener(new Button.OnClickListener() {
          public void onClick(View v) {
	        if (soundVol>=1) {
		    	   soundVol=soundVol-1;
		    	   MusicPlayer.setVolume((float)soundVol/4);
		    	   if (soundVol==0) bSound=false;
		    	   // Drawable names vol0 to vol4 follow the step number.
		    	   vol1Img.setBackgroundResource(getId("vol"+soundVol,"drawable"));
	        	}
	        playSound(1);
          }
        });
        btnMinus.setOnTouchListener(new Button.OnTouchListener() { 
            public boolean onTouch(View v, MotionEvent event) {
              if (event.getAction() == MotionEvent.ACTION_UP) {
            	  btnMinus.setImageResource(R.drawable.btn_minus_front);
                  } else if(event.getAction() == MotionEvent.ACTION_DOWN) {
                	  btnMinus.setImageResource(R.drawable.btn_minus_front_press);
                  }
              return false;
            }
        });
       
        // Raises the music level by one step up to 4 and sets bSound true on any increase; at 4
        // only the sample plays.
        btnPlus = (ImageButton)menu_options.findViewById(R.id.btnPlus);
        btnPlus.setOnClickListener(new Button.OnClickListener() {
          public void onClick(View v) {
	        if (soundVol<4) { 
	        	  soundVol=soundVol+1;
	        	  MusicPlayer.setVolume((float)soundVol/4);
	        	  bSound=true;
	        	  vol1Img.setBackgroundResource(getId("vol"+soundVol,"drawable"));
	        }
	        playSound(1);
          }
        });
        btnPlus.setOnTouchListener(new Button.OnTouchListener() { 
            public boolean onTouch(View v, MotionEvent event) {
              if (event.getAction() == MotionEvent.ACTION_UP) {
            	  btnPlus.setImageResource(R.drawable.btn_plus_front);
                  } else if(event.getAction() == MotionEvent.ACTION_DOWN) {
                	  btnPlus.setImageResource(R.drawable.btn_plus_front_press);
                  }
              return false;
            }
        });
        
        // Changes only the effects level; the playSound that follows already uses the new value,
        // for example 4 to 3 plays the click at 0.75.
        btnMinus2 = (ImageButton)menu_options.findViewById(R.id.btnMinus2);
        btnMinus2.setOnClickListener(new Button.OnClickListener() {
          public void onClick(View v) {
	        if (sfxVol>=1) { 
	        	  sfxVol=sfxVol-1;
	        	  vol2Img.setBackgroundResource(getId("vol"+sfxVol,"drawable"));
	        	}
	        playSound(1);
          }
        });
        btnMinus2.setOnTouchListener(new Button.OnTouchListener() { 
            public boolean onTouch(View v, MotionEvent event) {
              if (event.getAction() == MotionEvent.ACTION_UP) {
            	  btnMinus2.setImageResource(R.drawable.btn_minus_front);
                  } else if(event.getAction() == MotionEvent.ACTION_DOWN) {
                	  btnMinus2.setImageResource(R.drawable.btn_minus_front_press);
                  }
              return false;
            }
        });
       
        // Raises the effects level by one step up to 4, with the same image update as the minus
        // button.
        btnPlus2 = (ImageButton)menu_options.findViewById(R.id.btnPlus2);
        btnPlus2.setOnClickListener(new Button.OnClickListener() {
          public void onClick(View v) {
	        if (sfxVol<4) { 
		    sfxVol=sfxVol+1;
	        vol2Img.setBackgroundResource(getId("vol"+sfxVol,"drawable"));
	        } 
	        playSound(1);
          }
        });
        btnPlus2.setOnTouchListener(new Button.OnTouchListener() { 
            public boolean onTouch(View v, MotionEvent event) {
              if (event.getAction() == MotionEvent.ACTION_UP) {
            	  btnPlus2.setImageResource(R.drawable.btn_plus_front);
                  } else if(event.getAction() == MotionEvent.ACTION_DOWN) {
                	  btnPlus2.setImageResource(R.drawable.btn_plus_front_press);
                  }
              return false;
            }
        });
        
        // Leaving the language screen clears obracaj_hand, which ends the hand thread's loop,
        // restores the options screen's animations with animBack on the options back button, and
        // saves the chosen language.
        btnBackLangs = (ImageButton)menu_options_lang.findViewById(R.id.btnOptionsLangBack);
        btnBackLangs.setOnClickListener(new Button.OnClickListener() {
          public void onClick(View v) {
        	  
          playSound(1);
          animBack.stop();
          animLang.start();
          animMinus.start();
          animMinus2.start();
          animPlus.start();
          animPlus2.start();
          animBack=(AnimationDrawable) btnBackOptions.getBackground();
          animBack.start();
          vf.setDisplayedChild(6);
          obracaj_hand=false;
          savePref();
          }
        });
        btnBackLangs.setOnTouchListener(new Button.OnTouchListener() { 
            public boolean onTouch(View v, MotionEvent event) {
              if (event.getAction() == MotionEvent.ACTION_UP) {
            	  btnBackLangs.setImageResource(R.drawable.btn_bk_front);
                  } else if(event.getAction() == MotionEvent.ACTION_DOWN) {
                	  btnBackLangs.setImageResource(R.drawable.btn_bk_front_press);
                  }
              return false;
            }
        });
        
        // Leaving the gallery sets its background, frame and large image to null, restarts the
        // play-screen animations with animBack on the play back button, and shows screen 5.
        btnGalleryBack = (ImageButton)menu_gallery.findViewById(R.id.btnGalleryBack);
        btnGalleryBack.setOnClickListener(new Button.OnClickListener() {
          public void onClick(View v) {
        	  
          playSound(1);
          animBack.stop();
          animWalp.stop();
          animBack=(AnimationDrawable) btnBackPlay.getBackground();
          animBack.start();
          animStory.start();
          RelativeLayout rl =  (RelativeLayout)findViewById(getId("galleryLayout","id"));
	      rl.setBackgroundDrawable(null);
	      ImageView im =  (ImageView)findViewById(getId("galery_ramka_img","id"));
	      im.setBackgroundDrawable(null);
	      ImageView im1 =  (ImageView)findViewById(getId("galleryImg","id"));
	      im1.setImageDrawable(null);
          animArcade.start();
          animGallery.start();
          vf.setDisplayedChild(5);
          }
        });
        btnGalleryBack.setOnTouchListener(new Button.OnTouchListener() { 
            public boolean onTouch(View v, MotionEvent event) {
              if (event.getAction() == MotionEvent.ACTION_UP) {
            	  btnGalleryBack.setImageResource(R.drawable.btn_bk_front);
                  } else if(event.getAction() == MotionEvent.ACTION_DOWN) {
                	  btnGalleryBack.setImageResource(R.drawable.btn_bk_front_press);
                  }
              return false;
            }
        });
        
        // Sets the wallpaper from the selected gallery item on a worker thread while a progress
        // dialog shows; the dialog is dismissed whether or not setting the wallpaper throws.
        btnWallpaper = (ImageButton)menu_gallery.findViewById(R.id.btnWallpaper);
        btnWallpaper.setOnClickListener(new Button.OnClickListener() {
          public void onClick(View v) {
        	  
	          playSound(1);
	          final ProgressDialog dialog = ProgressDialog.show(MenuActivity.this, "", 
	                  getString(R.string.loading), true);
	          Thread background = new Thread("WallpaperThread") {
	              public void run() {
	            	  SharedPreferences sp = getSharedPreferences("wallpapers", Activity.MODE_PRIVATE); 
	                  // With nothing stored the string is "x", a single item.
	                  String s = sp.getString("which", "x");
	                  Log.i("walps",""+s);
	          		  Bitmap BitmapOrg = BitmapFactory.decodeResource(getResources(),
	        				  getResId(s.substring(pos, pos+1)));
	          				int width = BitmapOrg.getWidth();
	          				int height = BitmapOrg.getHeight();
	          				// Scales to 480 by 480 whatever the source's aspect ratio; a 320 by
	          				// 480 source gets a width factor of 1.5 and a height factor of 1.0.
	          				int newWidth = 480;
	          				int newHeight = 480;
	          				float scaleWidth = ((float) newWidth) / width;
	          				float scaleHeight = ((float) newHeight) / height;
	          				Matrix matrix = new Matrix();
	          				matrix.postScale(scaleWidth, scaleHeight);
	          				Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0,
	          				width, height, matrix, true);
	                      // actually do the loading
	                      try {
	              			// Hands the bitmap to the system wallpaper; both bitmaps are recycled
	              			// only when this call succeeds.
	              			getBaseContext().setWallpaper(resizedBitmap);
	              			BitmapOrg.recycle();
	              			resizedBitmap.recycle();
	              		} catch (IOException e1) {
	              			e1.printStackTrace();
	              		}
	                      // dismiss the dialog
	                      dialog.dismiss();
	                  }
	              };
	          background.start();
          }
        });
        btnWallpaper.setOnTouchListener(new Button.OnTouchListener() { 
            public boolean onTouch(View v, MotionEvent event) {
              if (event.getAction() == MotionEvent.ACTION_UP) {
            	  btnWallpaper.setImageResource(R.drawable.btn_walpset_front);
                  } else if(event.getAction() == MotionEvent.ACTION_DOWN) {
                	  btnWallpaper.setImageResource(R.drawable.btn_walpset_front_press);
                  }
              return false;
            }
        });
        
        // These ids exist only on the language screen, so activity-level lookups find them there.
        final ImageButton enBtn = (ImageButton)findViewById(getId("enBtn","id"));
		final ImageButton deBtn = (ImageButton)findViewById(getId("deBtn","id"));
		final ImageButton plBtn = (ImageButton)findViewById(getId("plBtn","id"));
		final ImageButton ruBtn = (ImageButton)findViewById(getId("ruBtn","id"));
		final ImageButton esBtn = (ImageButton)findViewById(getId("esBtn","id"));
		final ImageButton itBtn = (ImageButton)findViewById(getId("itBtn","id"));
		final ImageButton frBtn = (ImageButton)findViewById(getId("frBtn","id"));
		
		// Each language button shows itself in its plain drawable, turns the other six to their _2
		// variant, then applies its code through updateLang.
		enBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick (View v) {
				playSound(1);
				enBtn.setBackgroundResource(R.drawable.en);
				deBtn.setBackgroundResource(R.drawable.de_2);
		    	plBtn.setBackgroundResource(R.drawable.pl_2);
		    	ruBtn.setBackgroundResource(R.drawable.ru_2);
		    	esBtn.setBackgroundResource(R.drawable.es_2);
		    	itBtn.setBackgroundResource(R.drawable.it_2);
		    	frBtn.setBackgroundResource(R.drawable.fr_2);
				updateLang("en");
			}
		});
		
		deBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick (View v) {
				playSound(1);
				enBtn.setBackgroundResource(R.drawable.en_2);
				deBtn.setBackgroundResource(R.drawable.de);
		    	plBtn.setBackgroundResource(R.drawable.pl_2);
		    	ruBtn.setBackgroundResource(R.drawable.ru_2);
		    	esBtn.setBackgroundResource(R.drawable.es_2);
		    	itBtn.setBackgroundResource(R.drawable.it_2);
		    	frBtn.setBackgroundResource(R.drawable.fr_2);
				updateLang("de");
			}
		});
	    
		plBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick (View v) {
				playSound(1);
		    	enBtn.setBackgroundResource(R.drawable.en_2);
		    	deBtn.setBackgroundResource(R.drawable.de_2);
		    	plBtn.setBackgroundResource(R.drawable.pl);
		    	ruBtn.setBackgroundResource(R.drawable.ru_2);
		    	esBtn.setBackgroundResource(R.drawable.es_2);
		    	itBtn.setBackgroundResource(R.drawable.it_2);
		    	frBtn.setBackgroundResource(R.drawable.fr_2);
				updateLang("pl");
			}
		});
		
		ruBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick (View v) {
		    	playSound(1);
		    	enBtn.setBackgroundResource(R.drawable.en_2);
		    	deBtn.setBackgroundResource(R.drawable.de_2);
		    	plBtn.setBackgroundResource(R.drawable.pl_2);
		    	ruBtn.setBackgroundResource(R.drawable.ru);
		    	esBtn.setBackgroundResource(R.drawable.es_2);
		    	itBtn.setBackgroundResource(R.drawable.it_2);
		    	frBtn.setBackgroundResource(R.drawable.fr_2);
				updateLang("ru");
			}
		});
		
		esBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick (View v) {
				playSound(1);
		    	enBtn.setBackgroundResource(R.drawable.en_2);
		    	deBtn.setBackgroundResource(R.drawable.de_2);
		    	plBtn.setBackgroundResource(R.drawable.pl_2);
		    	ruBtn.setBackgroundResource(R.drawable.ru_2);
		    	esBtn.setBackgroundResource(R.drawable.es);
		    	itBtn.setBackgroundResource(R.drawable.it_2);
		    	frBtn.setBackgroundResource(R.drawable.fr_2);
				updateLang("es");
		
			}
		});
		
		itBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick (View v) {
				playSound(1);
		    	enBtn.setBackgroundResource(R.drawable.en_2);
		    	deBtn.setBackgroundResource(R.drawable.de_2);
		    	plBtn.setBackgroundResource(R.drawable.pl_2);
		    	ruBtn.setBackgroundResource(R.drawable.ru_2);
		    	esBtn.setBackgroundResource(R.drawable.es_2);
		    	itBtn.setBackgroundResource(R.drawable.it);
		    	frBtn.setBackgroundResource(R.drawable.fr_2);
				updateLang("it");
			}
		});
		
		frBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick (View v) {
				playSound(1);
		    	enBtn.setBackgroundResource(R.drawable.en_2);
		    	deBtn.setBackgroundResource(R.drawable.de_2);
		    	plBtn.setBackgroundResource(R.drawable.pl_2);
		    	ruBtn.setBackgroundResource(R.drawable.ru_2);
		    	esBtn.setBackgroundResource(R.drawable.es_2);
		    	itBtn.setBackgroundResource(R.drawable.it_2);
		    	frBtn.setBackgroundResource(R.drawable.fr);
				updateLang("fr");
			}
		});
        
        // Runs after every screen is in the flipper and the volume images are found, because
        // loadPref and updateLang reach views on several screens.
        loadPref();
        MusicPlayer.init(this);

        // The backgrounds of these buttons must be AnimationDrawable or the casts throw
        // ClassCastException; the animations start in onWindowFocusChanged.
        animStart=(AnimationDrawable) btnPlay.getBackground();
        animHelp=(AnimationDrawable) btnHelp.getBackground();
        animOpt=(AnimationDrawable) btnOptions.getBackground();
        animAbout=(AnimationDrawable) btnAbout.getBackground();
        animScore=(AnimationDrawable) btnScore.getBackground();
        animExit=(AnimationDrawable) btnExit.getBackground();
        ImageView imgArrow1 = (ImageView)findViewById(getId("arrowImg1","id"));
        ImageView imgArrow2 = (ImageView)findViewById(getId("arrowImg2","id"));
        imgArrow1.setBackgroundResource(R.drawable.arrow_l);
        imgArrow2.setBackgroundResource(R.drawable.arrow_r);
        imgArrow2.setVisibility(View.VISIBLE);
        // The left arrow shifts 10 px right over 200 ms and back, repeating forever.
        final TranslateAnimation animation = new TranslateAnimation(0, 10, 0, 0);
        animation.setDuration(200);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        imgArrow1.startAnimation(animation);
        
        // The view has not been laid out yet in onCreate, so getLeft returns 0 here and the right
        // arrow swings from 0 to -10 px, mirroring the left one.
        final TranslateAnimation animation2 = new TranslateAnimation(imgArrow2.getLeft(), imgArrow2.getLeft()-10, 0, 0);
        animation2.setDuration(200);
        animation2.setRepeatMode(Animation.REVERSE);
        animation2.setRepeatCount(Animation.INFINITE);
        imgArrow2.startAnimation(animation2);
    } 
    
    /**
     * Callers pass 0 on the main menu, 1 for help, options and about, 2 during loading and 3 on
     * the play screen.
     */
    private void SetAdDisplay(int i){
		// 0 - show at bottom, 1 - show at top, other - hide
		if(i==0){
			adLayout.setVisibility(LinearLayout.VISIBLE);
			adLayout.setGravity(Gravity.BOTTOM);
		}
		else if(i==1){
			adLayout.setVisibility(LinearLayout.VISIBLE);
			adLayout.setGravity(Gravity.TOP);
		}
		else{        		        		
			adLayout.setVisibility(LinearLayout.GONE);
		}
		
	}
    
    @Override
    protected Dialog onCreateDialog(final int id) {
    	final Dialog dialog;
    	switch(id) {
    	case 1:
			dialog = new AlertDialog.Builder(MenuActivity.this)
			.setIcon(R.drawable.px)
			.setMessage(R.string.copyright)
			.setNeutralButton(
			"OK",
			new DialogInterface.OnClickListener() {
	    		// The empty listener is enough, because pressing a dialog button dismisses the
	    		// dialog by default.
	    		public void onClick(DialogInterface dialog, int 
	    		whichButton) {
	    		}
	    		})
	    	.create();
    	break;
    	default:
    	dialog = null;
    	}
    	return dialog;
    }
    
    /**
     * Shows a short toast with the done string.
     */
    private void showMsg() {
    	Toast toast = Toast.makeText(this, R.string.done, Toast.LENGTH_SHORT);
    	toast.show();
    }
    
    /**
     * Writes all five settings to the "settings" preferences; commit is synchronous, so the values
     * are stored before an activity switch or process exit that follows.
     */
    private void savePref() {
        // save preferences
        SharedPreferences sp = getSharedPreferences("settings", Activity.MODE_PRIVATE); 
        SharedPreferences.Editor ed = sp.edit(); 
        ed.putBoolean("sound", bSound); 
        ed.putInt("sfxVol", sfxVol);   
        ed.putBoolean("detail", bDetail);       
        ed.putInt("soundVol", soundVol);       
        ed.putString("lang", lang);       
        ed.commit();
    }
    
    /**
     * Reads the five settings with defaults of sound on, detail on, English and both levels 4,
     * then refreshes the language, volume images and language buttons; onResume calls it too, so
     * the views match the stored values after each return.
     */
    private void loadPref() {
        // load preferences 
        SharedPreferences sp = getSharedPreferences("settings", Activity.MODE_PRIVATE); 
        bSound = sp.getBoolean("sound", true); 
        bDetail = sp.getBoolean("detail", true);
        lang = sp.getString("lang", "en");
        soundVol = sp.getInt("soundVol", 4);
        sfxVol = sp.getInt("sfxVol", 4);
        
        // language
        updateLang(lang);
        
        vol1Img.setBackgroundResource(getId("vol"+soundVol,"drawable"));
        vol2Img.setBackgroundResource(getId("vol"+sfxVol,"drawable"));
        
		final ImageButton enBtn = (ImageButton)findViewById(getId("enBtn","id"));
		final ImageButton deBtn = (ImageButton)findViewById(getId("deBtn","id"));
		final ImageButton plBtn = (ImageButton)findViewById(getId("plBtn","id"));
		final ImageButton ruBtn = (ImageButton)findViewById(getId("ruBtn","id"));
		final ImageButton esBtn = (ImageButton)findViewById(getId("esBtn","id"));
		final ImageButton itBtn = (ImageButton)findViewById(getId("itBtn","id"));
		final ImageButton frBtn = (ImageButton)findViewById(getId("frBtn","id"));
    	
		enBtn.setBackgroundResource(R.drawable.en_2);
		deBtn.setBackgroundResource(R.drawable.de_2);
    	plBtn.setBackgroundResource(R.drawable.pl_2);
    	ruBtn.setBackgroundResource(R.drawable.ru_2);
    	esBtn.setBackgroundResource(R.drawable.es_2);
    	itBtn.setBackgroundResource(R.drawable.it_2);
    	frBtn.setBackgroundResource(R.drawable.fr_2);
    	// compareTo equal to 0 means the strings match; a stored code outside the seven leaves
    	// every button in its _2 variant.
    	if(lang.compareTo("en") == 0)
    		enBtn.setBackgroundResource(R.drawable.en);
    	else if(lang.compareTo("de") == 0)
    		deBtn.setBackgroundResource(R.drawable.de);
    	else if(lang.compareTo("pl") == 0)
    		plBtn.setBackgroundResource(R.drawable.pl);
    	else if(lang.compareTo("ru") == 0)
    		ruBtn.setBackgroundResource(R.drawable.ru);
    	else if(lang.compareTo("es") == 0)
    		esBtn.setBackgroundResource(R.drawable.es);
    	else if(lang.compareTo("it") == 0)
    		itBtn.setBackgroundResource(R.drawable.it);
    	else if(lang.compareTo("fr") == 0)
    		frBtn.setBackgroundResource(R.drawable.fr);
    		
    }
    
    /**
     * Sets the default Locale and the base context's resource configuration so string lookups use
     * the new language, then rebuilds each localized image name from a prefix and the code, for
     * example "de" gives "hs_t_de". A missing drawable gives id 0, and setBackgroundResource(0)
     * removes the background.
     */
    private void updateLang(String l) {
    	lang = l;
    	
    	Locale locale = new Locale(lang);
    	Locale.setDefault(locale);
    	Configuration config = new Configuration();
    	config.locale = locale;
    	getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    	
    	TextView helpTv = (TextView)findViewById(getId("helpTv","id"));
    	// Set again after the configuration change so the help text is read in the new language.
    	helpTv.setText(R.string.help_txt);
    	
    	ImageView playImg = (ImageView)findViewById(getId("playImg","id"));
    	playImg.setBackgroundResource(getId("py_t_"+lang,"drawable"));
    	
    	ImageView helpImg = (ImageView)findViewById(getId("helpImg","id"));
    	helpImg.setBackgroundResource(getId("hp_t_"+lang,"drawable"));
    	
    	ImageView optImg = (ImageView)findViewById(getId("optImg","id"));
    	optImg.setBackgroundResource(getId("os_t_"+lang,"drawable"));
    	
    	ImageView aboutImg = (ImageView)findViewById(getId("aboutImg","id"));
    	aboutImg.setBackgroundResource(getId("ab_t_"+lang,"drawable"));
    	
    	ImageView scoreImg = (ImageView)findViewById(getId("scoreImg","id"));
    	scoreImg.setBackgroundResource(getId("hs_t_"+lang,"drawable"));
    	
    	ImageView exitImg = (ImageView)findViewById(getId("exitImg","id"));
    	exitImg.setBackgroundResource(getId("ex_t_"+lang,"drawable"));
    	
    	ImageView smImg = (ImageView)findViewById(getId("smImg","id"));
    	smImg.setBackgroundResource(getId("sm_t_"+lang,"drawable"));
    	ImageView amImg = (ImageView)findViewById(getId("amImg","id"));
    	amImg.setBackgroundResource(getId("am_t_"+lang,"drawable"));
    	ImageView gyImg = (ImageView)findViewById(getId("gyImg","id"));
    	gyImg.setBackgroundResource(getId("gy_t_"+lang,"drawable"));
    	ImageView back2Img = (ImageView)findViewById(getId("back2Img","id"));
    	back2Img.setBackgroundResource(getId("bk_t_"+lang,"drawable"));
    	
    	ImageView langImg = (ImageView)findViewById(getId("langImg","id"));
    	langImg.setBackgroundResource(getId("le_t_"+lang,"drawable"));
    	ImageView mcImg = (ImageView)findViewById(getId("mcImg","id"));
    	mcImg.setBackgroundResource(getId("mc_t_"+lang,"drawable"));
    	ImageView sdImg = (ImageView)findViewById(getId("sdImg","id"));
    	sdImg.setBackgroundResource(getId("sd_t_"+lang,"drawable"));
    	ImageView back3Img = (ImageView)findViewById(getId("back3Img","id"));
    	back3Img.setBackgroundResource(getId("bk_t_"+lang,"drawable"));
    	
    	ImageView back4Img = (ImageView)findViewById(getId("back4Img","id"));
    	back4Img.setBackgroundResource(getId("bk_t_"+lang,"drawable"));
    	ImageView wpImgBack = (ImageView)findViewById(getId("wpImgBack","id"));
    	wpImgBack.setBackgroundResource(getId("bk_t_"+lang,"drawable"));
    	ImageView backHpImg = (ImageView)findViewById(getId("image_back_text_Hp","id"));
    	backHpImg.setBackgroundResource(getId("bk_t_"+lang,"drawable"));
    	ImageView backCrImg = (ImageView)findViewById(getId("image_back_text_cr","id"));
    	backCrImg.setBackgroundResource(getId("bk_t_"+lang,"drawable"));
    	
    	ImageView helpImg_ = (ImageView)findViewById(getId("imgHelp_","id"));
    	helpImg_.setBackgroundResource(getId("hp_t_"+lang,"drawable"));
    	
    	ImageView wpImg = (ImageView)findViewById(getId("wpImg","id"));
    	wpImg.setBackgroundResource(getId("wp_t_"+lang,"drawable"));
    }
    
    // method to get id
    private int getId(String s,String type)    {
		// getIdentifier returns 0 when no resource of that name and type exists in this package.
		return getResources().getIdentifier(s, type, getPackageName());
	}
    
    /**
     * Logs the Y position of touches that no view consumed, then lets the default handling run.
     */
    @Override
	public boolean onTouchEvent(MotionEvent event) {
    	Log.i("dsd","dsd "+event.getY());
    	return super.onTouchEvent(event);
    }
  
    
    /**
     * Starts the main-menu button animations whenever the window gains focus and stops them when
     * it loses focus. Only the first gain runs the loading sequence: ads hidden, screen 9, timer
     * animation, and a thread that sleeps 1780 ms before sending message 1.
     */
    @Override
		public void onWindowFocusChanged(boolean hasFocus) {
		  if(hasFocus) {

        animStart.start();
        animHelp.start();
        animOpt.start();
        animAbout.start();
        animScore.start();
        animExit.start();

	       if (bFirstLaunch) {
	    	   SetAdDisplay(2);
		       vf.setDisplayedChild(9);
		       ((ImageView)findViewById(getId("imgBG_","id"))).setBackgroundColor(0x999999);
		       // Cleared before the thread starts, so later focus changes skip this block.
		       bFirstLaunch = false;
		       ImageView timerImg = (ImageView)findViewById(getId("timerImg","id"));
				anim = (AnimationDrawable) timerImg.getBackground();
				anim.start();	
		      new Thread("TimerThread") {
		      public void run(){    
		    	try { Thread.sleep(1780); } catch (InterruptedException e) { e.printStackTrace(); }
		    	handler.sendEmptyMessage(1);
		      }
		  }.start();                                  
	     }
		  } else {
			  animStart.stop();
		       animHelp.stop();
		       animOpt.stop();
		       animAbout.stop();
		       animScore.stop();
		       animExit.stop();
		  }
	    super.onWindowFocusChanged(hasFocus);
		  
	  }
  
    @Override
    protected void onRestart() 
    {
           super.onRestart();
    }

    /**
     * Pauses the music when the activity leaves the foreground; onResume resumes it.
     */
    @Override
    protected void onPause() 
    {
    	MusicPlayer.pause();
    	System.gc();
   	    Log.v("MenuActivity", "onPause");
        super.onPause();
    }
    
    /**
     * Re-reads settings and applies the music volume on each resume. The music restarts only when
     * bFirstLaunch is false, since on the first resume the loading sequence starts it later
     * through message 1.
     */
    @Override
    protected void onResume() 
    {
   	    Log.v("MenuActivity", "onResume");
   	    loadPref();
   	    MusicPlayer.setVolume((float)soundVol/4);
   	    if (bFirstLaunch == false) {
   	    MusicPlayer.playMusic(1, (float)soundVol/4);
   	    MusicPlayer.resume();
   	    }
   	    SetAdDisplay(0);
   	    // Every resume, including a return from a game activity, lands on the main menu child,
   	    // whatever screen was showing before; the language screen's hand stops turning.
   	    vf.setDisplayedChild(0);
   	    obracaj_hand=false;
   		Log.v("", "activity onRestart");
           super.onResume();

   	
    }
 

    /**
     * Releases the music player and the sample pool and sets the pool to null, so playSound does
     * nothing afterwards, then ends the process through System.exit.
     */
    @Override
    protected void onDestroy() 
    {
    	MusicPlayer.release();
    	if (soundPool != null)
			soundPool.release();
        soundPool = null; 
        System.exit(1);
       super.onDestroy();

    	
    }  
    
    /**
     * Ends the whole process after finishing, so Exit closes the app rather than only this screen.
     */
    @Override
    public void finish() {
      super.finish();
      android.os.Process.killProcess(android.os.Process.myPid());
    }
    
    /**
     * Supplies one thumbnail per character of the "which" string; character c uses the drawable
     * named c followed by "_small". The preference is read again on each call, so the count
     * follows the stored string.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context mContext;
        
            public ImageAdapter(Context c) {
                mContext = c;
            }

            @Override
            public int getCount() {
                SharedPreferences sp = getSharedPreferences("wallpapers", Activity.MODE_PRIVATE); 
                String s = sp.getString("which", "x");
                return s.length();
            }

            @Override
            public Object getItem(int position) {
                // Items and ids are just their positions, which onItemSelected uses to index the
                // same string.
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new ImageView is built for each position, sized to the thumbnail's own bounds.
                ImageView i = new ImageView(mContext);
                SharedPreferences sp = getSharedPreferences("wallpapers", Activity.MODE_PRIVATE); 
                String s = sp.getString("which", "x");
                i.setImageResource(getResId(s.substring(position,position+1)+"_small"));
                i.setAdjustViewBounds(true);
                i.setLayoutParams(new Gallery.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                return i;
            }
    }
    
    /**
     * Resolves a drawable by name in the fixed package pk and returns 0 when no such drawable
     * exists.
     */
    private int getResId(String name)
    {   
        return getResources().getIdentifier(name, drawable,
                pk);
    }

	/**
	 * Stores the position for the wallpaper button and shows that item's full-size drawable in
	 * mSwitcher. runOnUiThread runs the block at once when called on the UI thread.
	 */
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		pos = position;
		MenuActivity.this.runOnUiThread(new Runnable() {
			public void run() {
				SharedPreferences sp = MenuActivity.this.getSharedPreferences("wallpapers", Activity.MODE_PRIVATE); 
				String s = sp.getString("which", "x");
				mSwitcher.setImageResource(getResId(s.substring(position,position+1)));
				}
		});
	}

	/**
	 * When nothing is selected, pos keeps the last position.
	 */
	public void onNothingSelected(AdapterView<?> parent) {}   
		
	}
