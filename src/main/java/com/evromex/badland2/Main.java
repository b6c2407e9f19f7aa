/*
 * Runs the game's activity. A static block loads the FMOD and game native libraries, and the
 * lifecycle callbacks start and stop audio, networking, storage paths and the optional ad,
 * analytics and social managers. Static fields hold the current activity, context, window and text
 * field, so static JNI_ methods called from native code can open URLs, render text to bitmaps,
 * query touch support and show or hide a soft keyboard. Keyboard edits go back to native code
 * through nativeOnKeyDown. m_activity is set in onStart and cleared in onStop, so the JNI methods
 * that use it rely on being called between those two callbacks.
 */
package com.evromex.badland2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import cn.hf189.lib.SmsHelper;

import com.evromex.badland2.ads.AdManagerInterface;
import com.google.android.vending.expansion.downloader.Helpers;

import org.fmod.FMOD;

public class Main extends Badland2Activity implements 
TextWatcher  {
	
	private static String 								TAG 					= "Badland2";
	private static Activity 							m_activity 				= null;
	private static Context 								m_context				= null;
	private static NetworkManager 						m_networkManager		= null;
	
	/**
	 * The latest keyboard text: set by JNI_keyboardShow when it is given non-empty text, and by
	 * every edit while the keyboard is open; it is kept across hide and show.
	 */
	public static String 								m_kbText 				= null;
	/**
	 * Gates afterTextChanged, so only edits made between show and hide reach native code.
	 */
	private static boolean 								m_keyboardOpen			= false; 
	
	/**
	 * Each manager is fetched once when the class loads and may be null; every use below checks
	 * for null first.
	 */
	public static FacebookManagerInterface m_facebookManager =  ClassHandler.getFacebookManagerInterface();
	public static AdManagerInterface m_adManager =  ClassHandler.getAdManagerInterface();
	public static FlurryManagerInterface m_flurryManager =  ClassHandler.getFlurryManagerInterface();
	public static FabricManagerInterface m_fabricManager =  ClassHandler.getFabricManagerInterface();

	private static Window								m_window				= null;
	private static EditText								m_textEdit				= null;
	private static TextWatcher							m_textWatcher			= null;
	private	static FrameLayout.LayoutParams				m_editTextLayoutParams	= null;
	
	private static native void nativeInitFmod();
	private static native void nativeUninitFmod();
	private static native void nativePauseGame();
	private static native void nativePauseFmod();
	private static native void nativeResumeFmod();

	static
	{
		Log.e(TAG, "------------------------------------------------------");
		Log.e(TAG, " BADLAND 2");
		Log.e(TAG, "------------------------------------------------------");

		// Libraries load in the order fmod, fmodstudio, badland2; a failure is logged rather than
		// thrown, and the closing log line prints either way.
		try
		{

			Log.e(TAG, "Loading FMOD");
			System.loadLibrary("fmod");

			Log.e(TAG, "Loading FMOD Studio");
			System.loadLibrary("fmodstudio");

			Log.e(TAG, "Loading BL2");
			System.loadLibrary("badland2");
		}
		catch(Exception | UnsatisfiedLinkError e)
		{
			Log.e(TAG, "Cannot load library:" + e.toString());
		}

		Log.e(TAG, "Loaded all libraries");
	}
	
	/**
	 * Describes the expected expansion file: main or patch, the app version it was uploaded
	 * against, and its exact length in bytes.
	 */
	private static class XAPKFile 
	{
        public final boolean mIsMain;
        public final int mFileVersion;
        public final long mFileSize;
        
        XAPKFile(boolean isMain, int fileVersion, long fileSize) 
		{
            mIsMain = isMain;
            mFileVersion = fileVersion;
            mFileSize = fileSize;
        }
    }
    
	public Main()
	{
		Log.e(TAG, "Creating MyNativeActivity");
	}

	/**
	 * Returns 1 when the game should expect controller input only: any Amazon device whose model
	 * starts with "AFT" counts, and otherwise the result is 1 exactly when the package manager
	 * reports no touchscreen feature.
	 */
	public static int JNI_isControllerOnly()
	{
		if (Build.MODEL.startsWith("AFT") && Build.MANUFACTURER.equals("Amazon"))
			return 1;	// Amazon HDX or Fire product and does not have a touchscreen
		if (m_activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN))
			return 0;	// has touch screen
		else
			return 1;	// no touch screen
	}

	/**
	 * Hides the soft keyboard. The edit field is removed from its parent, if it has one, on the UI
	 * thread; with no focused view, a new View is used for the token lookup. Clearing
	 * m_keyboardOpen stops further edits from reaching native code.
	 */
	public static void JNI_keyboardHide() 
	{
		View view = m_window.getCurrentFocus();
		
		if (view == null)
		{
			view = new View(m_activity);
		}
		// Detaching runs later on the UI thread, while the hide request and the flag clear happen
		// at once on the calling thread; detaching is what lets the next JNI_keyboardShow attach
		// the field again.
		m_activity.runOnUiThread(new Runnable() {
			public void run() {
				ViewGroup vg = (ViewGroup) (m_textEdit.getParent());
				if (vg != null) vg.removeView(m_textEdit);
			}
		});
		InputMethodManager imm = (InputMethodManager)m_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		Log.e(TAG, "JNI_keyboardHide()");
		m_keyboardOpen = false; 

	}

	/**
	 * An empty kbText keeps the previous m_kbText, so reopening shows the earlier text. The flag
	 * is set before the UI work is posted, so the setText below already reaches native code
	 * through afterTextChanged.
	 */
	public static void JNI_keyboardShow(String kbText) 
	{
		m_keyboardOpen = true; 
		
		if (!kbText.isEmpty())
		{
			m_kbText = kbText;
		}	

		m_activity.runOnUiThread(new Runnable() {
		public void run() {
			InputMethodManager imm = (InputMethodManager)m_activity.getSystemService(Context.INPUT_METHOD_SERVICE);

			m_editTextLayoutParams	= new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			m_editTextLayoutParams.gravity = Gravity.TOP;
			m_textEdit.setLayoutParams(m_editTextLayoutParams);
			m_textEdit.setVisibility(View.VISIBLE);
			m_textEdit.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			// Removing the watcher before adding it keeps exactly one attached, though the same
			// field is shown many times.
			m_textEdit.removeTextChangedListener(m_textWatcher);
			m_textEdit.addTextChangedListener(m_textWatcher);

			if (m_kbText != null && !m_kbText.isEmpty())
			{
				m_textEdit.setText(m_kbText);
			}
			
			// The field is attached to the content view on each show, and this relies on
			// JNI_keyboardHide having removed it from its previous parent.
			m_activity.addContentView(m_textEdit, m_editTextLayoutParams);
			m_textEdit.bringToFront();
			// Places the cursor after the last character, so typing appends to the text.
			m_textEdit.setSelection(m_textEdit.getText().length());
			m_textEdit.requestFocus();
			
	        imm.showSoftInput(m_textEdit, InputMethodManager.SHOW_FORCED);
		}});
		Log.e(TAG, "JNI_keyboardShow()");
	}

	/**
	 * finish only schedules teardown; killing the process right after it means later lifecycle
	 * callbacks may not run.
	 */
	public static void JNI_killProcess()
	{
		m_activity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Returns 1 once startActivity accepts the view intent, and 0 if any exception is thrown.
	 */
	public static int JNI_openUrl(String url)
	{
		int opened = 0;
		try
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			m_activity.startActivity(intent);
			opened = 1;
		}
		catch (Exception e)
		{
			// no activity could open the URL
		}
		return opened;
	}

	/**
	 * Draws one line of white text in the bundled font into a bitmap sized to fit it; the font is
	 * loaded from assets on every call.
	 */
	public static Bitmap JNI_textAsBitmap(String text, float textSize) 
	{
		Paint paint = new Paint();
		Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(),"American Captain.ttf");
		paint.setTypeface(typeFace);
		paint.setTextSize(textSize);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Align.LEFT);
		// The baseline is the ascent height plus 30% of the text size below the top, which leaves
		// padding above the glyphs; for textSize 40 and ascent -37 it is 37 + 12 = 49.
		float baseline = -paint.ascent() + 0.3f * textSize; // ascent() is negative
		// Adding 0.5 before the int cast rounds to the nearest whole number: a measured width of
		// 123.6 becomes 124, while 123.4 becomes 123.
		int width = (int) (paint.measureText(text) + 0.5f); // round
		// Height is the baseline plus the descent, rounded; with baseline 49 and descent 10 it is
		// (int) 59.5 = 59.
		int height = (int) (baseline + paint.descent() + 0.5f);
		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		canvas.drawText(text, 0, baseline, paint);
		return image;
	}
	
	public static native void nativeOnKeyDown(String b);
	public static native void nativeOnBackPressed();

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	/**
	 * Each change while the keyboard is open sends the whole current text to native code, not just
	 * the changed part.
	 */
	public void afterTextChanged(Editable s) 
	{
		if (m_keyboardOpen)
		{
			Log.d(TAG, "after Text Changed " + s.toString());
			m_kbText = s.toString();

			nativeOnKeyDown(m_kbText);
		}
	}
	
    /**
     * Back is not passed to the superclass, so the activity is not finished here; the ad manager
     * sees the key first, then native code handles it.
     */
    @Override
    public void onBackPressed() 
	{
		if (m_adManager != null) m_adManager.onBackPressed();
		nativeOnBackPressed();
    }

	public static Context getContext()
	{
		return m_context;
	}

	public static Activity getActivity()
	{
		return m_activity;
	}
	
	
	/**
	 * The version and byte length must match the uploaded expansion file, or
	 * isExpansionFileDelivered reports it missing.
	 */
	XAPKFile xAPK = new XAPKFile(
            true, // true: main file; false: patch file
            1, // the version of the APK that the file was uploaded against
			687801613L // the length of the file in bytes
        );
		
	/**
	 * Builds the expansion file name from the main flag and the version, then asks Helpers whether
	 * a file of exactly the expected length exists under that name.
	 */
	boolean isExpansionFileDelivered()
	{
		return Helpers.doesFileExist(this, Helpers.getExpansionAPKFileName(this, xAPK.mIsMain, xAPK.mFileVersion), xAPK.mFileSize, false);
	}
	
		
	@Override
	protected void onPostCreate(Bundle savedInstanceState) 
	{
		super.onPostCreate(savedInstanceState);
	}

	/**
	 * Storage permission is requested before super.onCreate, and this activity becomes the default
	 * listener for later native permission checks. FMOD's Java side is set up before the native
	 * FMOD call, and the optional managers start after both.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		Log.e(TAG, "Main onCreate()");		

		PermissionChecker.init(this);
		PermissionChecker.checkAndRequestIfNecessary(PermissionChecker.CHECK_PERMISSION_STORAGE, this);

		super.onCreate(savedInstanceState);
		m_context = getApplicationContext();
		m_networkManager = new NetworkManager();

		m_window = getWindow();

		FMOD.init(this);

		nativeInitFmod();

		boolean supportsLowLatency = FMOD.supportsLowLatency();

		Log.e(TAG, "FMOD supports Low Latency: " + supportsLowLatency);
	
		if (m_facebookManager != null) m_facebookManager.onCreate(this);
		if (m_adManager != null) m_adManager.init(this);
		if (m_flurryManager != null) m_flurryManager.onCreate(this);
		if (m_fabricManager != null) m_fabricManager.onCreate(this);

		SmsHelper.onCreate(this);
	}

	
	/**
	 * Native FMOD shuts down before FMOD.close, the reverse of the start order in onCreate.
	 */
	@Override
	protected void onDestroy() 
	{
		nativeUninitFmod();
		
		m_networkManager = null;
		
		FMOD.close();

		super.onDestroy();
	
		if (m_adManager != null) m_adManager.onDestroy();
	}


	/**
	 * Audio is paused before the game, and the ad and SMS helpers pause after the superclass call.
	 */
	@Override
	protected void onPause() 
	{
		super.onPause();
									
		nativePauseFmod();
		nativePauseGame();

		if (m_adManager != null) m_adManager.onPause();

		  SmsHelper.onPause(this);

	}

	@Override
	public void onRestart()
	{
		super.onRestart();

		if (m_adManager != null) m_adManager.onRestart();
	}

	/**
	 * The immersive flags are applied again on each resume, as in onStart, and native audio
	 * resumes here.
	 */
	@Override
	protected void onResume() 
	{
		Log.e(TAG, "onResume()");
		super.onResume();

		setImmersive();

		nativeResumeFmod();
		
		if (m_adManager != null) m_adManager.onResume(this);

		  SmsHelper.onResume(this);
	}

	/**
	 * m_activity is set before the superclass call and before anything below that reads it. The
	 * watcher and text field are recreated on each start, so the field belongs to the current
	 * activity.
	 */
	@Override
	protected void onStart() 
	{
		Log.e(TAG, "onStart()");
		
		m_activity = this;
		super.onStart();

		setImmersive();

		NativeInterface.init(this);
		
		// m_networkManager is created in onCreate, so this relies on onCreate having run first.
		m_networkManager.onStart(this);
		
		if (m_adManager != null) m_adManager.onStart(this);

		m_textWatcher		= this;
		m_textEdit = new EditText(m_activity);
		
		if (m_flurryManager != null) m_flurryManager.onStart(this);
		SmsHelper.onStart();
	}

	/**
	 * The network, ad and analytics managers stop before the superclass call, and m_activity is
	 * cleared last, so the JNI methods that use it have no activity until the next onStart.
	 */
	@Override
	protected void onStop() 
	{
		Log.e(TAG, "onStop()");
		
		m_networkManager.onStop();		
		
		if (m_adManager != null) m_adManager.onStop();
		if (m_flurryManager != null) m_flurryManager.onStop();

		super.onStop();
		
		m_activity = null;
	}
	
	/**
	 * Hides the status and navigation bars and keeps them hidden with sticky immersive mode; below
	 * KitKat nothing is changed.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void setImmersive() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	/**
	 * Results go to the superclass first, then to the Facebook manager when one is present.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if (m_facebookManager != null) m_facebookManager.onActivityResult(requestCode, resultCode, data);
          }
}
