/*
 * Creates optional components by loading their classes by name through reflection, so builds that
 * leave a class out still run. Each factory returns null when loading, casting or construction
 * fails, except the two IAP factories, which return stub managers instead. Only the Supersonic and
 * Yumi ad factories log the failure. The Facebook manager is cached after its first successful
 * creation, while every other factory builds a new instance on each call.
 */
package com.evromex.badland2;

import android.app.Activity;
import android.util.Log;

import com.evromex.badland2.ads.AdManagerInterface;
import com.evromex.badland2.ads.AdProvider;

import org.cocos2dx.lib.social.Cocos2dxSocial;

public class ClassHandler
{

	// INTERFACES

	static public AdManagerInterface getAdManagerInterface()
	{
		AdManagerInterface ami = null;
		try
		{
			// Any exception, such as a missing class or a failed cast, is swallowed and leaves
			// null, so callers must check the result.
			ami = (AdManagerInterface)Class.forName("com.evromex.badland2.ads.AdManager").getConstructor().newInstance();
		}
		catch (Exception e)
		{
		}
		return ami;
	}
	
	private static FacebookManagerInterface mFacebookManagerInterface = null;
	/**
	 * Set only after construction succeeds, so a failed attempt leaves both fields unset and the
	 * next call tries again; after a success every call returns the same cached instance.
	 */
	private static boolean mFBInterfaceCreated = false;
	static public FacebookManagerInterface getFacebookManagerInterface()
	{
		FacebookManagerInterface fmi = null;
		try
		{
			if (mFacebookManagerInterface == null && mFBInterfaceCreated == false) 
			{
				mFacebookManagerInterface = (FacebookManagerInterface)Class.forName("com.evromex.badland2.FacebookManager").getConstructor().newInstance(); 
				mFBInterfaceCreated = true;
			}
			fmi = mFacebookManagerInterface;
		}
		catch(Exception e)
		{
		}
		return fmi;
	}

	static public FabricManagerInterface getFabricManagerInterface()
	{
		FabricManagerInterface fmi = null;
		try
		{
			fmi = (FabricManagerInterface)Class.forName("com.evromex.badland2.FabricManager").getConstructor().newInstance();
		}
		catch (Exception e)
		{
		}
		return fmi;
	}

	static public FlurryManagerInterface getFlurryManagerInterface()
	{
		FlurryManagerInterface fmi = null;
		try
		{
			fmi = (FlurryManagerInterface)Class.forName("com.evromex.badland2.FlurryManager").getConstructor().newInstance();
		}
		catch (Exception e)
		{
		}
		return fmi;
	}

	static public AmazonIAPManagerInterface getAmazonIAPManager(Activity activity)
	{
		AmazonIAPManagerInterface aiapmi = null;
		try
		{
			// Needs a public constructor taking an Activity; any failure yields
			// AmazonIAPManagerStub, so startup can call init without a null check.
			aiapmi = (AmazonIAPManagerInterface)Class.forName("com.evromex.badland2.AmazonIAPManager").getConstructor(Activity.class)
					.newInstance(activity);
		}
		catch (Exception e)
		{
			aiapmi = new AmazonIAPManagerStub();
		}
		return aiapmi;
	}

	static public GooglePlayIAPManagerInterface getGooglePlayIAPManager()
	{
		GooglePlayIAPManagerInterface gpiapmi = null;
		try
		{
			gpiapmi = (GooglePlayIAPManagerInterface)Class.forName("com.evromex.badland2.GooglePlayIAPManager").getConstructor()
					.newInstance();
		}
		catch (Exception e)
		{
			gpiapmi = new GooglePlayIAPManagerStub();
		}
		return gpiapmi;
	}

	static public Cocos2dxSocial getCocos2dxSocialGameCircle()
	{
		Cocos2dxSocial c2s = null;
		try
		{
			c2s = (Cocos2dxSocial)Class.forName("org.cocos2dx.lib.social.Cocos2dxSocialGameCircle").getConstructor().newInstance();
		}
		catch (Exception e)
		{
		}
		return c2s;
	}

	static public Cocos2dxSocial getCocos2dxSocialGooglePlay(Activity activity, int version)
	{
		Cocos2dxSocial c2s = null;
		try
		{
			// int.class is the primitive type, so this matches a constructor taking (Activity,
			// int); newInstance unboxes the Integer argument.
			Class<?>[] parameterTypes =
			{
					Activity.class, int.class
			};
			Object[] parms =
			{
					activity, Integer.valueOf(version)
			};
			c2s = (Cocos2dxSocial)Class.forName("org.cocos2dx.lib.social.Cocos2dxSocialGooglePlay").getConstructor(parameterTypes)
					.newInstance(parms);
		}
		catch (Exception e)
		{
		}
		return c2s;
	}

	static public AdProvider getAdProviderSupersonic()
	{
		AdProvider ap = null;
		try
		{
			ap = (AdProvider)Class.forName("com.evromex.badland2.ads.AdProviderSupersonic").getConstructor().newInstance();
		}
		catch (Exception e)
		{
			// Failure is logged under the LVLDL tag with the exception text before null is
			// returned.
			Log.e("LVLDL", "AdProviderSupersonic : "+e.toString());
		}
		return ap;
	}

	static public AdProvider getAdProviderMopub()
	{
		AdProvider ap = null;
		try
		{
			ap = (AdProvider)Class.forName("com.evromex.badland2.ads.AdProviderMopub").getConstructor().newInstance();
		}
		catch (Exception e)
		{
		}
		return ap;
	}
	
	static public AdProvider getAdProviderYumi()
	{
		AdProvider ap = null;
		try
		{
			ap = (AdProvider)Class.forName("com.evromex.badland2.ads.AdProviderYumi").getConstructor().newInstance();
		}
		catch (Exception e)
		{
			Log.e("LVLDL", "AdProviderYumi : "+e.toString());
		}
		return ap;
	}
	
}
