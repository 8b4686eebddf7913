/*
 * Runs a branching story game. onCreate parses a scenario string resource into frames. showFrame
 * then draws the current frame's text, options, character icon and background image, and the
 * player's tap or an expired countdown picks an option. nextAction1 records that 1-based choice in
 * wybRef and redraws the frame in answer mode. nextFrame follows the chosen option's jump, plays
 * music and unlocks achievements. Two worker threads, a 50 ms text ticker and a 700 ms clock, only
 * post messages to a Handler, which changes the views on the UI thread. The first arcade frame
 * starts another activity, whose result comes back through shared preferences in onResume, and
 * finish writes the recorded choices to a private file.
 */
package com.jalrora.badgirl.olf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.openfeint.api.resource.Achievement;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Implements OnTouchListener so the dialog table and the four option views all share onTouch.
 */
public class GameActivity extends Activity implements View.OnTouchListener{
	private TableLayout tl;
	private TextView text1Tv,text2Tv,text3Tv,text4Tv;
	private Button btnCont;
	private ImageView obrazek,imgOdp,ikona,ikona2,imageTime,imgDance;
	/**
	 * Frames are keyed by 0-based parse order, while frame numbers, jumps and references are
	 * 1-based, so frame number n is looked up with key n-1. That lookup lands on the right frame
	 * only when the scenario lists its frames in number order starting at 1.
	 */
	private HashMap <Integer,ScenarioFrame> scenariusz=new HashMap<Integer,ScenarioFrame>();	
	/**
	 * 1-based number of the chosen option. For option k the prompt text is numerTekstu[(k-1)*2]
	 * and the answer is numerTekstu[k*2-1], so option 2 uses indexes 2 and 3.
	 */
	private int ktorePyt=1;
	/**
	 * 1 for dialogue and choice frames, 2 for replay ('r') frames and 3 for final frames.
	 * showFrame sets it, and nextAction1 reads it to decide how to resolve a choice.
	 */
	private int typRamki=1;
	/**
	 * Only the first arcade ('a') frame starts the arcade activity; later arcade frames are shown
	 * as plain dialogue.
	 */
	private boolean bFirstArcade=true;
	/**
	 * True while a frame shows its prompt or options, false while it shows the answer for the
	 * chosen option. The handler, showFrame and the tap handlers all branch on it.
	 */
	private boolean pytOdp=true;
	private int aktFrame=0;
	private ScenarioFrame aktScFrame=null;
	private AlertDialog mLoseDialog=null;
	private MediaPlayer clockMp=null;
	private Thread thread=null;
	/**
	 * Thirteen countdown images: bmp[0] is the full timer, and the clock thread steps through to
	 * bmp[12].
	 */
	private Bitmap[] bmp=new Bitmap [13];
	/**
	 * Screen height minus width in pixels: how far the square background image overflows the
	 * screen sideways, and so the scroll range. For example, 480x800 gives 320, and iShift*3/4
	 * then scrolls to 240.
	 */
	private int iShift=0;
	private boolean bSound=true;
	private int soundVol=4;
	private int sfxVol=4;
	/**
	 * Number of characters the typewriter shows. The text thread raises it by one every 50 ms up
	 * to 260, and showFrame resets it to 0 for each new frame.
	 */
	private int textPos=0;
	private boolean mDoneText=false;
	private Thread threadText;
	/**
	 * Set by a final frame. After that, any tap release or the Continue button closes the
	 * activity.
	 */
	private boolean bGameOver=false;
	/**
	 * While set, the typewriter types the lose2 string instead of scenario text.
	 */
	private boolean bLose2=false;
	private HorizontalScrollView scrollImg;
	private String strLose2;
	private int steps=1;
	private int score=0;
	private boolean bFb=false;
	String name="Bad Girl";
	
	private Handler handler;
	private String[] teksty;
	private char prevObr='a';
	private char aktObr='a';
	private AnimationDrawable anim;
	/**
	 * Choice made at each frame, indexed by frame number minus 1; -1 means no choice is recorded
	 * there. Replay frames read it, and finish writes it to a file.
	 */
	private int[] wybRef;
    /**
     * Index of the current countdown image, from 0 to 12.
     */
    private int frame = 0;
    /**
     * Ends the clock thread's loop and marks the current frame as not waiting on the countdown;
     * onResume restarts the clock sound only while it is false.
     */
    private boolean mDone = false;
    /**
     * While true, the clock thread neither sleeps nor advances, so the countdown freezes between
     * onPause and onResume.
     */
    private boolean mPause = false;
    private LinearLayout adLayout;
    private AnimationDrawable animBack;
    private AnimationDrawable animExit;
	/**
	 * Screen size as a multiple of a 320x480 base; a 480x720 screen gives 1.5 for both. The values
	 * are static, so they are shared across instances.
	 */
	static float propW=1;
	static float propH=1;
	final String pkg = "com.jalrora.badgirl.olf";
	
	static final String leaderboardsId = "668156";
	/**
	 * Achievement ids passed to AddAchiv. nextFrame ties most of them to frame numbers and
	 * BEEN_THERE_DONE_THAT to the count of pictures seen.
	 */
	static final String ALL_THE_RIGHT_MOVES = "1037802";
	static final String THE_RIGHT_NOTE = "1037822";
	static final String A_NIGHT_OUT = "1037792";
	static final String HOMERUN = "1037832";
	static final String MALLRATS = "1037762";
	static final String MUSCLEMANIA = "1037752";
	static final String GUITAR_HERO = "1037742";
	static final String BEEN_THERE_DONE_THAT = "1037882";
	static final String NERD_RAGE = "1037732";
	static final String HOT_COFFEE = "1037782";
	static final String A_WALK_IN_THE_PARK = "1037772";
	static final String BRAIN_OVER_BRAWN = "1037812";

	/**
	 * Builds the whole game state in order: screen scaling, the background view, timer bitmaps,
	 * the UI Handler, sound, view lookups, the parsed scenario and the menu overlay. It shows the
	 * first frame (map key 0) and starts the text thread.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.game);
	    adLayout=(LinearLayout)findViewById(R.id.adLayout);
	    
	    getSharedPreferences("save", MODE_PRIVATE);
		
		SharedPreferences pref=getSharedPreferences("save",MODE_PRIVATE);
		aktFrame=pref.getInt("frame", 0);
		aktFrame=0;
	    strLose2=getString(R.string.lose2);
	    DisplayMetrics dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		propW=dm.widthPixels/320.0f;
		propH=dm.heightPixels/480.0f;
		iShift=dm.heightPixels-dm.widthPixels;
		
		tl=(TableLayout)findViewById(R.id.dilaogTab);
		tl.setOnTouchListener(this);
		scrollImg=(HorizontalScrollView)findViewById(R.id.ScrollView01);
		LinearLayout ll=(LinearLayout)findViewById(R.id.LinearLayout01);
		ll.removeAllViews();
		scrollImg.smoothScrollTo(iShift*3/4, 0);
			
		obrazek=new ImageView(this);
		obrazek.setScaleType(ImageView.ScaleType.FIT_XY);
		// The background view is a square whose side equals the screen height, so it is wider than
		// the screen and is panned inside the HorizontalScrollView.
		ll.addView(obrazek,dm.heightPixels, dm.heightPixels);
		
		BitmapFactory.Options sBitmapOptions = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4 for the timer images and has no alpha
		// channel.
		sBitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		// Resource names czas1 to czas13 fill bmp[0] to bmp[12].
		for(int i=0;i<13;++i) bmp[i]=BitmapFactory.decodeResource(getResources(), getId("czas"+(i+1),"drawable"),sBitmapOptions);
		
		// Runs on the UI thread and takes the worker threads' messages: 1 means the countdown ran
		// out, 2 means show the next timer image, and 10 means a typewriter tick.
		handler = new Handler() {
       
        @Override
        public void handleMessage(Message msg) {
                // A timeout works like tapping option 1. From the options screen it records choice
                // 1 and shows its answer; otherwise it moves to the next frame.
                if (msg.what == 1) {
                	mDone=true;
                	if(pytOdp)
            		{
                		pytOdp=false;
                		ktorePyt=1;
                		nextAction1();
            		}
                	else
                	nextFrame();
                }
                else if(msg.what==2)
                {

                	imageTime.setImageBitmap(bmp[frame]);
                }
                else if(msg.what==10)
                {
                	if(!bLose2)
                	{
	                	// Only single-option prompts are typed out, because showFrame sets
	                	// multi-option prompts in full. Arcade frames count as single-option
	                	// whatever their stored count.
	                	if(pytOdp)
	                	{
	                		int iloscWyb=1;
	                		
	                	
	                		if(aktScFrame.typKlatki!='a')iloscWyb=aktScFrame.iloscWyb;
	                		
	                		if(iloscWyb==1)
	                		{
	                			// The substring is clamped to the text length, so a 40-character
	                			// text shows in full from tick 40 on. Because textPos stops at
	                			// 260, anything past 260 characters is not shown.
	                			if(textPos<=teksty[aktScFrame.numerTekstu[0]].length())
	                				text1Tv.setText(teksty[aktScFrame.numerTekstu[0]].substring(0,textPos));
	                			else text1Tv.setText(teksty[aktScFrame.numerTekstu[0]].substring(0,teksty[aktScFrame.numerTekstu[0]].length()));
	                		}
	                		
	                	}
	                	else
	                	{
	                		// In answer mode the chosen option's answer,
	                		// numerTekstu[ktorePyt*2-1], is typed out.
	                		if(textPos<=teksty[aktScFrame.numerTekstu[ktorePyt*2-1]].length())
	                			text1Tv.setText(teksty[aktScFrame.numerTekstu[ktorePyt*2-1]].substring(0,textPos));
	                		else text1Tv.setText(teksty[aktScFrame.numerTekstu[ktorePyt*2-1]].substring(0,teksty[aktScFrame.numerTekstu[ktorePyt*2-1]].length()));
	                	}
                	}
                	else
                	{
                		if(textPos<=strLose2.length())
                			text1Tv.setText(strLose2.substring(0,textPos));
                		else text1Tv.setText(strLose2.substring(0,strLose2.length()));
                	}
                	

                }
                super.handleMessage(msg);
        }
		};
		// Here sound defaults to off when unset, while loadPref defaults it to on; onResume reads
		// these same keys again.
		pref=getSharedPreferences("settings",MODE_PRIVATE);
		bSound=pref.getBoolean("sound",false);
		soundVol=pref.getInt("soundVol", 4);
		sfxVol=pref.getInt("sfxVol", 4);
		
	
		// Starting and then at once pausing the looping clock sound leaves a player that
		// launchTimer and onResume can start again. Volume is the setting over 4, so 4 gives 1.0
		// and 2 gives 0.5.
		MusicPlayer.resume();
		clockMp=MediaPlayer.create(getBaseContext(), R.raw.clock);
		clockMp.setLooping(true);
		clockMp.setVolume(sfxVol/4.0f, sfxVol/4.0f);
		clockMp.start();
		clockMp.pause();
		
		

		imgOdp=(ImageView)findViewById(R.id.imgOdp);
		text1Tv=(TextView)findViewById(R.id.text1Tv);
		text2Tv=(TextView)findViewById(R.id.text2Tv);
		text3Tv=(TextView)findViewById(R.id.text3Tv);
		text4Tv=(TextView)findViewById(R.id.text4Tv);
		ikona=(ImageView)findViewById(R.id.ikona);
		ikona2=(ImageView)findViewById(R.id.ikona2);
		btnCont=(Button)findViewById(R.id.btnCont);
		imageTime=(ImageView)findViewById(R.id.imageTime);
		text1Tv.setOnTouchListener(this);
		text2Tv.setOnTouchListener(this);
		text3Tv.setOnTouchListener(this);
		text4Tv.setOnTouchListener(this);
		// Continue does what a tap on option 1 does; once the game is over it closes the activity
		// instead.
		btnCont.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!bGameOver)
				{
					if(pytOdp)
					{
						pytOdp=false;
						ktorePyt=1;
						nextAction1();
					}
					else
					nextFrame();
				}
				else finish();
			}
		});
		// scenario frames are separated by '#', their fields by '_'
		StringTokenizer token=new StringTokenizer("#_#"+getString(R.string.scenariusz));
		// The "#_#" prefix makes this first call return the dummy "_" token while it switches the
		// delimiter from whitespace to '#', so the loop below sees only real frames.
		token.nextToken("#");
		int count=0;
		// Field buffer for one frame; a frame with more than 30 '_'-separated fields overruns it.
		String []ramka=new String [30];
		int numerKlatki=0;
		// From here to the end of onCreate, this local char hides the obrazek ImageView field.
		// These variables live outside the loop, so a frame that lacks a field keeps the previous
		// frame's value for it.
		char obrazek='\0';
		char typKlatki='\0';
		int numerRef=0;
		int iloscWyb=0;
		char[] ikony=null;
		int[] skoki=null;
		int[] numerTekstu=null;
		
		
		while (token.hasMoreTokens()) 
		{
			// Same trick with "_#_": the first nextToken("_") returns the dummy "#" and makes '_'
			// the delimiter.
			StringTokenizer token2=new StringTokenizer("_#_"+token.nextElement());
			token2.nextToken("_");
			int count2=0;
			int countTekst=0;
			int countSkoki=0;
			while (token2.hasMoreTokens()) 
			{
				ramka[count2]=(String) token2.nextElement();				
				++count2;
			}
			// Field layout is: number, picture letter, type letter, reference frame, option count
			// n, icon letters, then n jumps, then 2n text indexes (prompt and answer per option).
			// Text reading stops n fields before the end, so a full frame has 6+4n fields and its
			// last n are ignored. For n=2, fields 6-7 are jumps, 8-11 are texts and 12-13 are
			// unused.
			for(int i=0;i<count2;++i)
			{
				if(i==0)//numer klatki
				{
					numerKlatki=Integer.parseInt(ramka[i]);
				}
				else if(i==1)//obrazek
				{
					obrazek=ramka[i].toLowerCase().charAt(0);
				}
				else if(i==2)//typ ramki
				{
					typKlatki=ramka[i].toLowerCase().charAt(0);
				}
				else if(i==3)//numer ref
				{
					numerRef=Integer.parseInt(ramka[i]);
				}
				else if(i==4)//ilosc wyborów
				{
					iloscWyb=Integer.parseInt(ramka[i]);
					// Each option owns two text slots and one jump.
					numerTekstu=new int[iloscWyb*2];
					skoki=new int[iloscWyb];
				}
				else if(i==5)//ikony
				{
					ikony=ramka[i].toLowerCase().toCharArray();
				}
				else if(i>5&&i<(iloscWyb+6))
				{
					// "%" marks a jump with no target, stored as -1.
					if(ramka[i].compareTo("%")==0)skoki[countSkoki++]=-1;
					else 
						{
							skoki[countSkoki++]=Integer.parseInt(ramka[i]);
						}
				}
				else if(i>=(iloscWyb+6)&&i<(count2-iloscWyb))
				{
					numerTekstu[countTekst++]=Integer.parseInt(ramka[i]);
					
				}
				
			}
			Log.i("klatka","nr "+numerKlatki+" obr "+obrazek+" typ "+typKlatki+" ref "+numerRef+" ile "+iloscWyb+" ik "+ikony+" skoki "+skoki+" text "+numerTekstu);
			ScenarioFrame sf=new ScenarioFrame(numerKlatki, obrazek, typKlatki, numerRef, iloscWyb, ikony, skoki, numerTekstu);
			scenariusz.put(count, sf);
			++count;
		}
		wybRef=new int[scenariusz.size()];
		// Every frame starts with no recorded choice.
		for(int i=0;i<wybRef.length;++i)wybRef[i]=-1;
		// Text indexes point into this array; an entry equal to "(-)" marks an empty text that the
		// display logic skips.
		teksty=getResources().getStringArray(R.array.teksty);
		aktScFrame=scenariusz.get(0);
		showFrame();
		ImageButton menuBtn=(ImageButton)findViewById(R.id.menuBtn);
		// Opens the in-game menu overlay with localized back and exit images and starts their
		// button animations.
		menuBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadPref();
				FrameLayout fl=(FrameLayout)findViewById(R.id.playLayout);
	 			fl.setVisibility(View.VISIBLE);
	 			animBack.start();
	 			animExit.start();
			
			}
		});
		
		ImageButton btnBack=(ImageButton)findViewById(R.id.btnImgBackMM);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FrameLayout fl=(FrameLayout)findViewById(R.id.playLayout);
	 			fl.setVisibility(View.GONE);
	 			animBack.stop();
	 			animExit.stop();
			}
		});
		
		ImageButton btnExit=(ImageButton)findViewById(R.id.btnImgExitMM);
		btnExit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FrameLayout fl=(FrameLayout)findViewById(R.id.playLayout);
	 			fl.setVisibility(View.GONE);
	 			animBack.stop();
	 			animExit.stop();
	 			// Result code 10 tells the activity that started this one to close as well;
	 			// onActivityResult below does the same when a child activity returns 10.
	 			setResult(10);
	 			GameActivity.this.finish();
			}
		});
		// The listeners above read these fields only when clicked, so assigning them here, after
		// the listeners are set, is enough.
		animBack=(AnimationDrawable)btnBack.getBackground();
		animExit=(AnimationDrawable)btnExit.getBackground();
	
		tl.setOnTouchListener(this);
		// Typewriter thread: every 50 ms it bumps textPos and posts message 10, so text grows by
		// about 20 characters a second. It runs until onDestroy sets mDoneText.
		threadText=new Thread("TextThread")
		  {
		      @Override
		      public void run() {
		    	  while(mDoneText==false)
		          {	
		    		  
		    		 try {
		    	            sleep(50);
		    	          } catch (InterruptedException e) {
		    	            e.printStackTrace();
		    	          }
		    		 if(textPos<260)++textPos;
		    		
	                  handler.sendEmptyMessage(10);
	                 
		          }
		      }
		  };
		  threadText.start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	        Intent data) {
	    if (resultCode == 10)finish();
	    else super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Reads the sound setting (on when unset) and picks the localized menu images named
	 * bk_t_<lang> and ex_t_<lang>, where lang defaults to "en".
	 */
	private void loadPref()
	{
		SharedPreferences pref=getSharedPreferences("settings",MODE_PRIVATE);
		bSound=pref.getBoolean("sound",true);
		String lang=pref.getString("lang", "en");
		
		
		ImageView back1Img=(ImageView)findViewById(R.id.smGameImg);
		back1Img.setBackgroundResource(getId("bk_t_"+lang, "drawable"));
		
		ImageView exitImg=(ImageView)findViewById(R.id.backGame2Img);
		exitImg.setBackgroundResource(getId("ex_t_"+lang, "drawable"));
		
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
 	   return super.onCreateDialog(id);
 	}
	
	/**
	 * Leaves the current frame through the chosen option's jump, skoki[ktorePyt-1], a 1-based
	 * frame number that becomes a map key by subtracting 1. It shows the new frame in prompt mode
	 * and plays music chosen by its picture letter when sound is on. For pictures other than 'k'
	 * it also updates the record of seen pictures and unlocks the achievement tied to the frame
	 * number.
	 */
	private void nextFrame() {
		++steps;
		text1Tv.setVisibility(View.GONE);
		text2Tv.setVisibility(View.GONE);
		text3Tv.setVisibility(View.GONE);
		text4Tv.setVisibility(View.GONE);
		aktScFrame=scenariusz.get(aktScFrame.skoki[ktorePyt-1]-1);
		aktFrame=aktScFrame.numerKlatki;
		pytOdp=true;
		
		showFrame();
		if(bSound)
		{
			// Picture letters map to music track numbers; a letter not listed here makes no
			// playMusic call.
			if(aktScFrame.obrazek=='a')MusicPlayer.playMusic(1, soundVol/4.0f);
			if(aktScFrame.obrazek=='b')MusicPlayer.playMusic(4, soundVol/4.0f);
			if(aktScFrame.obrazek=='c')MusicPlayer.playMusic(5, soundVol/4.0f);
			if(aktScFrame.obrazek=='d')MusicPlayer.playMusic(1, soundVol/4.0f);
			if(aktScFrame.obrazek=='e')MusicPlayer.playMusic(1, soundVol/4.0f);
			if(aktScFrame.obrazek=='f')MusicPlayer.playMusic(1, soundVol/4.0f);
			if(aktScFrame.obrazek=='g')MusicPlayer.playMusic(1, soundVol/4.0f);
			if(aktScFrame.obrazek=='h')MusicPlayer.playMusic(1, soundVol/4.0f);
			if(aktScFrame.obrazek=='i')MusicPlayer.playMusic(1, soundVol/4.0f);
			if(aktScFrame.obrazek=='j')MusicPlayer.playMusic(1, soundVol/4.0f);
			if(aktScFrame.obrazek=='k')MusicPlayer.playMusic(3, soundVol/4.0f);
			if(aktScFrame.obrazek=='l')MusicPlayer.playMusic(6, soundVol/4.0f);
			if(aktScFrame.obrazek=='m')MusicPlayer.playMusic(7, soundVol/4.0f);
			if(aktScFrame.obrazek=='n')MusicPlayer.playMusic(7, soundVol/4.0f);
			if(aktScFrame.obrazek=='o')MusicPlayer.playMusic(7, soundVol/4.0f);
			if(aktScFrame.obrazek=='p')MusicPlayer.playMusic(7, soundVol/4.0f);
			if(aktScFrame.obrazek=='x')MusicPlayer.playMusic(7, soundVol/4.0f);
			if(aktScFrame.obrazek=='z')MusicPlayer.playMusic(7, soundVol/4.0f);
			
		}
		if(aktScFrame.obrazek!='k')
		{
			// wallpapers/which holds the picture letters seen so far, sorted and without
			// duplicates, and starts as "x". Starting from "x", seeing picture b and then a gives
			// "bx" and then "abx".
			SharedPreferences pref=getSharedPreferences("wallpapers", MODE_PRIVATE);
			SharedPreferences.Editor e=pref.edit();
			String s=pref.getString("which", "x");
			char []c=new char[1];
			c[0]=aktScFrame.obrazek;
			// The length is checked before the current letter is added, so with 13 letters stored
			// the unlock happens on the next non-'k' frame.
			if(s.length()>=13)AddAchiv(BEEN_THERE_DONE_THAT);
			String sw=new String(c);
			// '%' means no picture and is never recorded.
			if(s.contains(sw)==false&&c[0]!='%')
			{
				char[] c1=(s+aktScFrame.obrazek).toCharArray();
				Arrays.sort(c1);
				e.putString("which",new String(c1));
			}
			
			e.commit();
			Log.i("log","achiv "+aktScFrame.numerKlatki);
			// Frame numbers mapped to story achievements; other frames unlock nothing here.
			switch(aktScFrame.numerKlatki)
			{
			case 7:	
				
				AddAchiv(MUSCLEMANIA);
			break;
			case 14:	
			
				AddAchiv(GUITAR_HERO);
			break;
			case 21:	
				AddAchiv(NERD_RAGE);
			break;
			case 27:	
				AddAchiv(A_WALK_IN_THE_PARK);
			break;
			case 35:	
				AddAchiv(HOT_COFFEE);
			break;
			case 41:
				AddAchiv(MALLRATS);
			break;
			case 47:
				AddAchiv(HOMERUN);
			break;
			case 52:
				AddAchiv(THE_RIGHT_NOTE);
			break;
			case 57:
				AddAchiv(BRAIN_OVER_BRAWN);
			break;
			case 63:
				AddAchiv(A_NIGHT_OUT);
			break;
			case 66:
				AddAchiv(ALL_THE_RIGHT_MOVES);
			break;
			
			}
			
		}
		
	}
	/**
	 * Asks OpenFeint to unlock the achievement; both callbacks are empty, so success or failure
	 * changes nothing in the game.
	 */
	private void AddAchiv(String achievementId)
	{
		new Achievement(achievementId).unlock( new Achievement.UnlockCB() {
            @Override
            public void onSuccess(boolean unlock)
            {
                
            }
            @Override
            public void onFailure( String exceptionMessage ) {
                
            }
        });
	}



	/**
	 * Mode 0 gives the four option views alternating dialog backgrounds (1_1, 1_2, 1_1, 1_2); mode
	 * 1 clears them with resource 0; any other mode changes nothing.
	 */
	private void setTextBackground(int mode)
	{
		if(mode==0)
		{
			text1Tv.setBackgroundResource(R.drawable.dialog_1_1);
			text2Tv.setBackgroundResource(R.drawable.dialog_1_2);
			text3Tv.setBackgroundResource(R.drawable.dialog_1_1);
			text4Tv.setBackgroundResource(R.drawable.dialog_1_2);
			
		}
		else if(mode==1)
		{
			text1Tv.setBackgroundResource(0);
			text2Tv.setBackgroundResource(0);
			text3Tv.setBackgroundResource(0);
			text4Tv.setBackgroundResource(0);
		}
		
	}

	/**
	 * Redraws the UI for aktScFrame by its type letter and pytOdp. It first pauses the clock sound
	 * and hides and stops animating every dialog element. The branch for the type then shows the
	 * prompt, options or answer with the right icon and button, or skips ahead when both texts are
	 * "(-)". Last, it pans the background by picture letter and fades in what is visible.
	 */
	private void showFrame()
	{
		if(clockMp!=null&&clockMp.isPlaying())clockMp.pause();
		tl.setVisibility(View.VISIBLE);
	    
		imageTime.setImageBitmap(bmp[0]);
		text1Tv.setVisibility(View.GONE);
		text2Tv.setVisibility(View.GONE);
		text3Tv.setVisibility(View.GONE);
		text4Tv.setVisibility(View.GONE);
		btnCont.setVisibility(View.GONE);
		
		imageTime.setVisibility(View.GONE);
		imgOdp.setVisibility(View.GONE);
		ikona.setVisibility(View.GONE);
		ikona2.setVisibility(View.GONE);
		tl.clearAnimation();
		btnCont.clearAnimation();
		ikona.clearAnimation();
		ikona2.clearAnimation();
		imgOdp.clearAnimation();
		
		// Reading numerTekstu[0] here requires every shown frame to have at least one text index.
		Log.i("klatka","typ "+aktScFrame.typKlatki+" ile wyb "+aktScFrame.iloscWyb+" numer "+aktScFrame.numerKlatki+" text "+aktScFrame.numerTekstu[0]);
		imgDance=(ImageView)findViewById(R.id.imgDance);
		char whichIc=' ';
		// 'd', 'c' and 'a' frames share this display. 'a' differs only by starting the arcade
		// activity the first time and by counting as one option.
		if(aktScFrame.typKlatki=='d'||aktScFrame.typKlatki=='c'||aktScFrame.typKlatki=='a')
		{
			if(aktScFrame.iloscWyb==1)ktorePyt=1;
			// The first arcade frame stores from_story=true in the game preferences, starts
			// ModulActivity by action name and returns without drawing. Its result is read back
			// from the same preferences in onResume.
			if(aktScFrame.typKlatki=='a'&&bFirstArcade==true)
			{
				tl.setVisibility(View.GONE);
				bFirstArcade=false;
				SharedPreferences pref=getSharedPreferences("game",MODE_PRIVATE);
		    	final SharedPreferences.Editor e=pref.edit();
		    	e.putBoolean("from_story", true);
		    	e.commit();
				Intent intent = new Intent(
				"com.jalrora.badgirl.olf.ModulActivity");
				startActivity(intent);
				return;
			}
			typRamki=1;
			int iloscWyb=aktScFrame.iloscWyb;
			if(aktScFrame.typKlatki=='a')
			{
				iloscWyb=1;
				// A "(-)" prompt means there is nothing to ask, so the frame goes straight to
				// answer mode.
				if(pytOdp&&teksty[aktScFrame.numerTekstu[0]].compareTo("(-)")==0)
				{
					pytOdp=false;
				}
			}
			else
				if(aktScFrame.iloscWyb==1&&pytOdp&&teksty[aktScFrame.numerTekstu[0]].compareTo("(-)")==0)
				{
					pytOdp=false;
				}
			
		
			
			// When the answer to show is also "(-)", the frame is skipped and the chosen jump is
			// followed at once.
			if(pytOdp==false)
			{
				if(aktScFrame.iloscWyb>1&&teksty[aktScFrame.numerTekstu[ktorePyt*2-1]].compareTo("(-)")==0)
				{
					Log.i("ile",">1");
					nextFrame();
					return;
				}
				else if(aktScFrame.iloscWyb==1&&teksty[aktScFrame.numerTekstu[1]].compareTo("(-)")==0)
				{
					Log.i("ile","1");
					nextFrame();
					return;
				}
			}
			if(pytOdp)
			{
				
				 whichIc=aktScFrame.ikony[0];
		    	if(iloscWyb>0)
				{
					text1Tv.setVisibility(View.VISIBLE);
					textPos=0;
					// '@' means no icon: the second dialog background and the _n continue button
					// are used. Icon 'a' goes on ikona and any other letter on ikona2, using the
					// anim resource named by the letter plus "_1".
					if(aktScFrame.ikony[0]!='@')
					{
						if(aktScFrame.ikony[0]=='a')
						{
							ikona.setBackgroundResource(getId(""+aktScFrame.ikony[0]+"_1", "anim"));
							ikona.setVisibility(View.VISIBLE);
							tl.setBackgroundResource(R.drawable.shape_dialog);
							setTextBackground(0);
							// Only an 'a' icon with several options starts the countdown and shows
							// the choice hint image. Every other prompt waits for Continue, with
							// mDone already true.
							if(iloscWyb>1)
							{
								imageTime.setVisibility(View.VISIBLE);
								imgOdp.setVisibility(View.VISIBLE);
								launchTimer();
							}
							else 
							{
								btnCont.setVisibility(View.VISIBLE);
								btnCont.setBackgroundResource(R.drawable.button_cont_b);
								mDone=true;
							}
						}
						else
						{
							ikona2.setBackgroundResource(getId(""+aktScFrame.ikony[0]+"_1", "anim"));
							ikona2.setVisibility(View.VISIBLE);
							tl.setBackgroundResource(R.drawable.shape_dialog);
							setTextBackground(1);						
							btnCont.setVisibility(View.VISIBLE);
							btnCont.setBackgroundResource(R.drawable.button_cont_b);
							mDone=true;
						}
					}
					else 
					{
						tl.setBackgroundResource(R.drawable.shape_dialog2);
						setTextBackground(1);
						
						btnCont.setVisibility(View.VISIBLE);
						btnCont.setBackgroundResource(R.drawable.button_cont_n);
						mDone=true;
					}
					
				}
				// Options 1 to 4 take texts numerTekstu[0], [2], [4] and [6]; a fifth or later
				// option has no view to show it.
				if(iloscWyb>1)
				{
					text1Tv.setVisibility(View.VISIBLE);
					text2Tv.setVisibility(View.VISIBLE);
					text1Tv.setText(teksty[aktScFrame.numerTekstu[0]]);	
					text2Tv.setText(teksty[aktScFrame.numerTekstu[2]]);
				}
				if(iloscWyb>2)
				{
					text1Tv.setVisibility(View.VISIBLE);
					text2Tv.setVisibility(View.VISIBLE);
					text3Tv.setVisibility(View.VISIBLE);		
					text3Tv.setText(teksty[aktScFrame.numerTekstu[4]]);
				}
				if(iloscWyb>3)
				{
					text1Tv.setVisibility(View.VISIBLE);
					text2Tv.setVisibility(View.VISIBLE);
					text3Tv.setVisibility(View.VISIBLE);
					text4Tv.setVisibility(View.VISIBLE);		
					text4Tv.setText(teksty[aktScFrame.numerTekstu[6]]);
				}
			}else 
			{
				
				// Answer mode uses the chosen option's icon, ikony[ktorePyt*2-1], and the
				// handler's ticks type the answer text.
				text1Tv.setVisibility(View.VISIBLE);
				textPos=0;
				if(aktScFrame.ikony[ktorePyt*2-1]!='@')
				{
					whichIc=aktScFrame.ikony[ktorePyt*2-1];
					if(aktScFrame.ikony[ktorePyt*2-1]=='a')
					{
						ikona.setBackgroundResource(getId(""+aktScFrame.ikony[ktorePyt*2-1]+"_1", "anim"));
						ikona.setVisibility(View.VISIBLE);
						
						
						tl.setBackgroundResource(R.drawable.shape_dialog);
						setTextBackground(0);
						if(iloscWyb>1)
							btnCont.setVisibility(View.VISIBLE);
						else 
						{
							btnCont.setVisibility(View.VISIBLE);
							btnCont.setBackgroundResource(R.drawable.button_cont_b);
							mDone=true;
						}
					}
					else
					{
						ikona2.setBackgroundResource(getId(""+aktScFrame.ikony[ktorePyt*2-1]+"_1", "anim"));
						
						ikona2.setVisibility(View.VISIBLE);
						tl.setBackgroundResource(R.drawable.shape_dialog);
						setTextBackground(1);
						btnCont.setVisibility(View.VISIBLE);
						btnCont.setBackgroundResource(R.drawable.button_cont_b);
						mDone=true;
					}
				}
				else 
				{
					tl.setBackgroundResource(R.drawable.shape_dialog2);
					setTextBackground(1);
					btnCont.setVisibility(View.VISIBLE);
					btnCont.setBackgroundResource(R.drawable.button_cont_n);
					mDone=true;
				}
				
			}
			
			aktObr=aktScFrame.obrazek;
			// '%' keeps the current background image; any other letter loads the drawable with
			// that name.
			if(aktObr!='%')obrazek.setImageResource(getId(String.valueOf(aktScFrame.obrazek),"drawable"));
			
		}
		else if(aktScFrame.typKlatki=='r')
		{
			// A replay frame shows the texts of the option chosen at frame numerRef, and uses
			// option 1 when none was recorded there.
			typRamki=2;
			btnCont.setVisibility(View.VISIBLE);
			// numerRef is the 1-based number of the earlier frame whose choice this frame replays.
			// A recorded choice is already 1-based, as ktorePyt is.
			ktorePyt=wybRef[aktScFrame.numerRef-1];
			if(ktorePyt==-1)ktorePyt=1;
			// The replayed option's prompt is at (ktorePyt-1)*2; if it is "(-)", the frame goes
			// straight to answer mode.
			if(pytOdp&&teksty[aktScFrame.numerTekstu[(ktorePyt-1)*2]].compareTo("(-)")==0)
			{
				pytOdp=false;
			}
			
			if(pytOdp==false)
			{
				// When the answer is "(-)" as well, the frame is skipped.
				if(teksty[aktScFrame.numerTekstu[ktorePyt*2-1]].compareTo("(-)")==0)
				{
					nextFrame();
					return;
				}
				
			}
			if(pytOdp)
			{
				text1Tv.setVisibility(View.VISIBLE);
				text1Tv.setText(teksty[aktScFrame.numerTekstu[(ktorePyt-1)*2]]);
				
				if(aktScFrame.ikony[(ktorePyt-1)*2]!='@')
				{
					whichIc=aktScFrame.ikony[(ktorePyt-1)*2];
					if(aktScFrame.ikony[(ktorePyt-1)*2]=='a')
					{
						ikona.setBackgroundResource(getId(""+aktScFrame.ikony[(ktorePyt-1)*2]+"_1", "anim"));
						
						ikona.setVisibility(View.VISIBLE);
						tl.setBackgroundResource(R.drawable.shape_dialog);
						setTextBackground(0);
						btnCont.setVisibility(View.VISIBLE);
						btnCont.setBackgroundResource(R.drawable.button_cont_b);
						mDone=true;
					}
					else
					{
						ikona2.setBackgroundResource(getId(""+aktScFrame.ikony[(ktorePyt-1)*2]+"_1", "anim"));
						ikona2.setVisibility(View.VISIBLE);
						tl.setBackgroundResource(R.drawable.shape_dialog);
						setTextBackground(1);	
						btnCont.setVisibility(View.VISIBLE);
						btnCont.setBackgroundResource(R.drawable.button_cont_b);
						mDone=true;
					}
				}
				else 
				{
					tl.setBackgroundResource(R.drawable.shape_dialog2);
					setTextBackground(1);
					btnCont.setVisibility(View.VISIBLE);
					btnCont.setBackgroundResource(R.drawable.button_cont_n);
					mDone=true;
				}
				
			}
			else
			{
				text1Tv.setVisibility(View.VISIBLE);
				// The answer is set in full here, and the handler's ticks type the same text again
				// from the start.
				text1Tv.setText(teksty[aktScFrame.numerTekstu[ktorePyt*2-1]]);
				if(aktScFrame.ikony[ktorePyt*2-1]!='@')
				{
					whichIc=aktScFrame.ikony[ktorePyt*2-1];
					if(aktScFrame.ikony[ktorePyt*2-1]=='a')
					{
						ikona.setBackgroundResource(getId(""+aktScFrame.ikony[ktorePyt*2-1]+"_1", "anim"));
						
						ikona.setVisibility(View.VISIBLE);
						tl.setBackgroundResource(R.drawable.shape_dialog);
						setTextBackground(0);
						if(aktScFrame.iloscWyb>1)
							btnCont.setVisibility(View.VISIBLE);
						else
							{
							btnCont.setVisibility(View.VISIBLE);
							btnCont.setBackgroundResource(R.drawable.button_cont_b);
							mDone=true;
							}
					}
					else
					{
						ikona2.setBackgroundResource(getId(""+aktScFrame.ikony[ktorePyt*2-1]+"_1", "anim"));
						
						ikona2.setVisibility(View.VISIBLE);
						tl.setBackgroundResource(R.drawable.shape_dialog);
						setTextBackground(1);
						btnCont.setVisibility(View.VISIBLE);
						btnCont.setBackgroundResource(R.drawable.button_cont_b);
						mDone=true;
					}
				}
				else 
				{
					tl.setBackgroundResource(R.drawable.shape_dialog2);
					setTextBackground(1);
					btnCont.setVisibility(View.VISIBLE);
					btnCont.setBackgroundResource(R.drawable.button_cont_n);
					mDone=true;					
				}
			}
			aktObr=aktScFrame.obrazek;
			if(aktObr!='%')obrazek.setImageResource(getId(String.valueOf(aktScFrame.obrazek),"drawable"));
		}
		else if(aktScFrame.typKlatki=='f')
		{
			// Frame number 81 shows the win label and every other final frame the lose label.
			// bGameOver then makes any tap release or Continue end the activity.
			typRamki=3;
			text1Tv.setVisibility(View.VISIBLE);
			ikona.setVisibility(View.VISIBLE);
			ikona.setVisibility(View.INVISIBLE);
			btnCont.setBackgroundResource(R.drawable.button_cont_n);
			
			
			if(aktScFrame.numerKlatki==81)
				btnCont.setText(getString(R.string.won));
			else
				btnCont.setText(getString(R.string.lose));
			bGameOver=true;
			textPos=0;
			btnCont.setVisibility(View.VISIBLE);
			
			tl.setVisibility(View.VISIBLE);
			mDone=true;
			
		}
		// Pans the background to a quarter, a half or three quarters of iShift (80, 160 or 240
		// when iShift is 320), chosen by picture letter. Picture 'a' pans according to whether the
		// shown icon is 'a'.
		if(aktScFrame.obrazek=='a')
		{
			if(whichIc=='a')
			scrollImg.smoothScrollTo(iShift*3/4, 0);
			else 
				scrollImg.smoothScrollTo(iShift/4, 0);
		}
		else if(aktScFrame.obrazek=='b'||aktScFrame.obrazek=='c'||aktScFrame.obrazek=='d'||aktScFrame.obrazek=='f'||aktScFrame.obrazek=='g'||aktScFrame.obrazek=='h')
			scrollImg.smoothScrollTo(iShift*2/4, 0);
		else if(aktScFrame.obrazek=='e'||aktScFrame.obrazek=='j')
				scrollImg.smoothScrollTo(iShift/4, 0);
		else if(aktScFrame.obrazek=='i')scrollImg.smoothScrollTo(iShift*3/4, 0);
		else scrollImg.smoothScrollTo(iShift*2/4, 0);
		
		Animation fade=AnimationUtils.loadAnimation(this, R.anim.fade);
		tl.startAnimation(fade);
		if(btnCont.getVisibility()==View.VISIBLE)btnCont.startAnimation(fade);
		if(ikona.getVisibility()==View.VISIBLE)ikona.startAnimation(fade);
		if(ikona2.getVisibility()==View.VISIBLE)ikona2.startAnimation(fade);
		if(imgOdp.getVisibility()==View.VISIBLE)imgOdp.startAnimation(fade);
		
		// An icon background loaded from an anim resource is an AnimationDrawable and plays only
		// after start() is called.
		if(ikona.getVisibility()==View.VISIBLE)
		{
			anim=(AnimationDrawable)ikona.getBackground();
			anim.start();
		}	
		else if(ikona2.getVisibility()==View.VISIBLE)
		{
			anim=(AnimationDrawable)ikona2.getBackground();
			anim.start();
		}	
		
	}

	
	/**
	 * Restarts the countdown: it resets to the full-timer image, starts the clock sound and starts
	 * a new thread. Every 700 ms the thread advances one image and posts message 2; after 12 steps
	 * (about 8.4 s) it posts message 1 and stops. A tap or Continue sets mDone, which ends the
	 * loop at its next check.
	 */
	private void launchTimer()
	{
		mDone=false;
		frame=0;
		imageTime.setImageBitmap(bmp[0]);
		if(clockMp!=null){
		clockMp.start();
		}
		
		thread=new Thread("ClockThread")
		{
		    @Override
		    public void run() {
		    	while(mDone==false)
		          {	
		    		// While paused, the loop keeps checking without sleeping or advancing.
		    		if(mPause==false)
		    		{
		    		 try {
		    	            sleep(700);
		    	          } catch (InterruptedException e) {
		    	            e.printStackTrace();
		    	          }
		    		 if(frame<12)++frame;
		    		 handler.sendEmptyMessage(2);
	                  if(frame==12)
	                  {
	                	  handler.sendEmptyMessage(1);
	                	  mDone=true;
	                  }
		    		}
		          }
		    }
		  };
		  thread.start();
	}
	/**
	 * Looks up a resource of this package by name and type; getIdentifier returns 0 when no such
	 * resource exists.
	 */
	private int getId(String resName,String type)
	{
		return getResources().getIdentifier(resName,type, pkg);

	}

	

	/**
	 * Runs after an option is picked in prompt mode, with pytOdp already false. It records
	 * ktorePyt as this frame's choice, then shows the answer through showFrame or, if the answer
	 * is "(-)", moves on. For a replay frame, the answer shown comes from the referenced frame's
	 * recorded choice rather than the tap. A final frame (type 3) does nothing here.
	 */
	private void nextAction1()
	{
		// Stored by frame number: choosing option 2 at frame 5 sets wybRef[4] to 2.
		wybRef[aktScFrame.numerKlatki-1]=ktorePyt;
		if(typRamki==1)
		{
			if(teksty[aktScFrame.numerTekstu[(ktorePyt*2)-1]].compareTo("(-)")==0)nextFrame();
			else showFrame();	
		}
		else if(typRamki==2)
		{
			ktorePyt=wybRef[aktScFrame.numerRef-1];
			if(ktorePyt==-1)ktorePyt=1;
			if(teksty[aktScFrame.numerTekstu[(ktorePyt-1)*2]].compareTo("(-)")==0)nextFrame();
			else showFrame();	
		}
	}
	
	/**
	 * Mirrors presses onto the Continue button, then on release maps the touched view to an
	 * option. text1Tv to text4Tv pick options 1 to 4, and the dialog table counts as option 1 only
	 * while the second option is hidden. In answer mode any of these taps moves to the next frame.
	 * Returning true makes the views consume every event.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN)btnCont.setPressed(true);
		if(event.getAction()==MotionEvent.ACTION_UP)btnCont.setPressed(false);
		if(!bGameOver&&event.getAction()==MotionEvent.ACTION_UP)
		{
			
			if(v==tl&&text2Tv.getVisibility()==TextView.GONE)
			{
				// Setting mDone ends a running countdown before the choice is handled.
				mDone=true;
				if(pytOdp)
				{
					pytOdp=false;
					ktorePyt=1;
					nextAction1();
				}
				else
				nextFrame();
			
			}
			else if(v==text1Tv)
			{
				
				
				mDone=true;
				if(pytOdp)
				{
					pytOdp=false;
					ktorePyt=1;
					nextAction1();
				}
				else
				nextFrame();
			}
			else if(v==text2Tv)
			{
				mDone=true;
				if(pytOdp)
				{
					pytOdp=false;
					ktorePyt=2;
					nextAction1();
				}
				else
				nextFrame();
			}
			else if(v==text3Tv)
			{
				mDone=true;
				if(pytOdp)
				{
					pytOdp=false;
					ktorePyt=3;
					nextAction1();
				}
				else
				nextFrame();
			}
			else if(v==text4Tv)
			{
				mDone=true;
				if(pytOdp)
				{
					pytOdp=false;
					ktorePyt=4;
					nextAction1();
				}
				else
				nextFrame();
			}
			
		}
		else if(bGameOver&&event.getAction()==MotionEvent.ACTION_UP)
		{
			
			finish();
		}
		
		
		return true;
	}
	
	/**
	 * Also saves progress: each wybRef entry is written as one byte to the private file save_game,
	 * and save/frame is reset to 0. write(int) keeps only the low 8 bits, so -1 is stored as 0xFF.
	 */
	@Override
	public void finish()
	{
		super.finish();
		FileOutputStream fos=null;
		try {
			fos = openFileOutput("save_game", MODE_PRIVATE);
		}  catch (FileNotFoundException e) {
            e.printStackTrace();
     }
		for(int i=0;i<wybRef.length;++i)
		{
			 try {
				fos.write(wybRef[i]);
			} catch (IOException e) {
				e.printStackTrace();
			}   
		}
		try {
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		getSharedPreferences("save", MODE_PRIVATE);
		SharedPreferences pref=getSharedPreferences("save",MODE_PRIVATE);
	    final SharedPreferences.Editor e=pref.edit();
		aktFrame=0;
		e.putInt("frame", aktFrame);
		e.commit();
	}
	
	@Override
	protected void onRestart() {
		
		super.onRestart();
		
		
		
	}

	/**
	 * Pauses the music and clock sound and freezes the countdown through mPause. Clearing view
	 * backgrounds drops the icon animations and the choice hint image, which onResume and the next
	 * showFrame set again.
	 */
	@Override
	protected void onPause() {
		MusicPlayer.pause();
		if(clockMp!=null&&clockMp.isPlaying())
		{
			clockMp.pause();
			
		}
		mPause=true;
		
		obrazek.setBackgroundDrawable(null);
		imgOdp.setBackgroundDrawable(null);
		ikona.setBackgroundDrawable(null);
		ikona2.setBackgroundDrawable(null);
		imageTime.setBackgroundDrawable(null);
		Log.v("","activity onPause");
		super.onPause();
		
	}
	/**
	 * Reloads texts and settings, which may have changed in another activity, and sets the
	 * localized choice hint image wyb_t_<lang>. It then resumes music, and resumes the clock sound
	 * only while a countdown is unfinished.
	 */
	@Override
	protected void onResume() {
		teksty=null;
		teksty=getResources().getStringArray(R.array.teksty);
		btnCont.setText(R.string.Continue);
	
		SharedPreferences pref=getSharedPreferences("settings",MODE_PRIVATE);
		String lang=pref.getString("lang", "en");
		bSound=pref.getBoolean("sound",false);
		soundVol=pref.getInt("soundVol", 4);
		sfxVol=pref.getInt("sfxVol", 4);
		imgOdp.setBackgroundResource(getId("wyb_t_"+lang, "drawable"));
			
		MusicPlayer.setVolume(soundVol/4.0f);
		MusicPlayer.resume();
		if(clockMp!=null){
			clockMp.setVolume(sfxVol/4.0f, sfxVol/4.0f);
		}
		mPause=false;
		if(mDone==false)clockMp.start();
		
		pref=getSharedPreferences("game", MODE_PRIVATE);
		// A return from the arcade activity sets modul. A loss (win_lose false) jumps to map key
		// 74 and a win to key 65; both flags are cleared before showFrame, so each result is
		// handled once.
		if(pref.getBoolean("modul", false)==true)//wykonaj punkt historii 
		{
			if(pref.getBoolean("win_lose", false)==false)
			{
				final SharedPreferences.Editor e=getSharedPreferences("game", MODE_PRIVATE).edit();
				e.putBoolean("modul", false);
		    	e.putBoolean("win_lose", false);
		    	e.commit();
		    	obrazek.setImageResource(R.drawable.k);
				scrollImg.smoothScrollTo(iShift/2, 0);
				// The loss path also shows picture k, pans to the middle and plays track 6, with
				// ktorePyt preset to 2.
				ktorePyt=2;
				aktScFrame=scenariusz.get(74);
				aktFrame=aktScFrame.numerKlatki;
				showFrame();
				MusicPlayer.playMusic(6, soundVol/4.0f);
				textPos=0;
			}
			else
			{
				if(pref.getBoolean("win_lose", false)==true)
				{
					aktScFrame=scenariusz.get(65);
					
				}
				aktFrame=aktScFrame.numerKlatki;
				final SharedPreferences.Editor e=getSharedPreferences("game", MODE_PRIVATE).edit();
				e.putBoolean("modul", false);
		    	e.putBoolean("win_lose", false);
		    	e.commit();	
		    	showFrame();

			}
			
		}
		
		
		SharedPreferences prefScore;
		prefScore=getSharedPreferences("score",MODE_PRIVATE);
	    // The stored score is used, and the current value is only the fallback.
	    score=prefScore.getInt("score", score);
	   
		super.onResume();
		
	}

	/**
	 * Releases the clock player, sets both stop flags so the clock and text loops end, and
	 * recycles the 13 timer bitmaps.
	 */
	@Override
	protected void onDestroy() {
		if(clockMp!=null)
		{
			clockMp.release();
			clockMp=null;
		}
		mDone=true;
		mDoneText=true;
		obrazek=null;
		for(int i=0;i<13;++i)
		{
			bmp[i].recycle();
			bmp[i]=null;
		}
		super.onDestroy();
	}
	
}
