/*
 * Launch screen: shows the main layout, resets the "modul" and "win_lose" flags in the private
 * "game" preferences, then starts a thread that waits 200 ms, starts the activity whose intent
 * action is the package name plus ".MenuActivity", and finishes this one.
 */
package com.jalrora.badgirl.olf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class BadGirlActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main);
		
		//Nastavenie globalnych obktektov
		SharedPreferences pref = getSharedPreferences("game",Context.MODE_PRIVATE);
		SharedPreferences.Editor e = pref.edit();
		e.putBoolean("modul", false);
		e.putBoolean("win_lose", false);
		// commit() writes synchronously, so both flags are stored before the menu starts.
		e.commit();
		
		//"cistenie" haldy
		System.gc();
		
		new LoaderThread("LoaderThread").start();
	}
	
	private class LoaderThread extends Thread {
		
		LoaderThread(String name) {
			super(name);
		}

		@Override
		public void run() {
			super.run();
			
			//Uspavanie Threadu na 200 ms
			try {
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			startActivity(new Intent(BadGirlActivity.this.getPackageName()+".MenuActivity"));
			// Finishing removes this screen from the back stack, so Back from the menu does not
			// return here.
			finish();
		}
	}
}
