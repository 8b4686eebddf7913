/*
 * Plays one looping background track at a time through a single shared static MediaPlayer. init
 * must supply the Context before playMusic, because every case creates the player from it.
 * setVolume, pause, resume and release act on whichever player is current and do nothing when
 * there is none.
 */
package com.jalrora.badgirl.olf;

import android.content.Context;
import android.media.MediaPlayer;

public class MusicPlayer {
	static MediaPlayer mp = null;
	static Context mContext;
	/**
	 * Number of the last requested track. It starts at 0, which matches no case, so a first call
	 * with 1 to 7 starts a track.
	 */
	static int type=0;
	
	static void init(Context context){
		mContext = context;
	}
	
	// switch to another looped track only if it differs from the current one
	static void playMusic(int numer, float vol){
		// A repeat of the current number returns without touching the player, so a new vol is
		// ignored then and setVolume must be used instead. A number outside 1 to 7 stops and frees
		// the old player and leaves mp null.
		if(type != numer){
			type = numer;
			if(mp!=null){
				mp.stop();
				mp.release();
				mp = null;
			}
			
			switch(numer){
			case 1:
				mp = MediaPlayer.create(mContext, R.raw.game);
				mp.setVolume(vol, vol); 
				mp.setLooping(true);
				mp.start();
				break;
			case 2:
				mp = MediaPlayer.create(mContext, R.raw.towa);
				mp.setVolume(vol, vol); 
				mp.setLooping(true);
				mp.start();
				break;
			case 3:
				mp = MediaPlayer.create(mContext, R.raw.breakdance);
				mp.setVolume(vol, vol); 
				mp.setLooping(true);
				mp.start();
				break;	
			case 4:
				mp = MediaPlayer.create(mContext, R.raw.hip);
				mp.setVolume(vol, vol); 
				mp.setLooping(true);
				mp.start();
				break;
			case 5:
				mp = MediaPlayer.create(mContext, R.raw.flamenco);
				mp.setVolume(vol, vol); 
				mp.setLooping(true);
				mp.start();
				break;
			case 6:
				mp = MediaPlayer.create(mContext, R.raw.mistake);
				mp.setVolume(vol, vol); 
				mp.setLooping(true);
				mp.start();
				break;
			case 7:
				mp = MediaPlayer.create(mContext, R.raw.modul);
				mp.setVolume(vol, vol); 
				mp.setLooping(true);
				mp.start();
				break;
			}
			
			
		}
	}
	
	static void setVolume(float vol){
		if(mp != null){
			mp.setVolume(vol, vol);
		}
	}
	
	static void resume(){
		if(mp != null && !mp.isPlaying()){
			mp.start();
		}
	}
	
	static void pause(){
		if(mp != null && mp.isPlaying()){
			mp.pause();
		}
	}
	
	static void release(){
		if(mp!=null){
			mp.release();
			mp=null;
		}
	}
	
}
