/*
 * Routes ad requests from native game code to a fixed set of three ad providers. Native code sets
 * a startup flag, and `startup` then runs on the UI thread: it fills a default network order,
 * initialises the provider at `m_selectedProvider` and sets `m_providerCount`, which gates every
 * other call. The static JNI entry points reach the single instance stored by `init`, so `init`
 * must run before any of them. The show methods do their provider scan on the UI thread while the
 * calling thread blocks on a `FutureTask`. Ad results return to native code through the `native*`
 * callbacks.
 */
package com.evromex.badland2.ads;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.evromex.badland2.ClassHandler;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class AdManager implements AdManagerInterface{

    /**
     * Set by `init`; every static entry point dereferences it without a null check, except
     * `stopAll`.
     */
    static AdManager m_instance;

    protected static String mDebugTag =  "AdManager";
    Starter m_starter;

    /**
     * Stays null until `setAdNetworkOrder` stores one or `startup` fills a default; the show
     * methods refuse to run while it is null, but its values do not affect which provider is
     * picked.
     */
    static int[] m_adNetworkOrder = null;

    private static final int AD_PROVIDER_AMOUNT = 3;
    private static final int AD_PROVIDER_MOPUB = 0;
    private static final int AD_PROVIDER_SUPERSONIC = 1;
    private static final int AD_PROVIDER_YUMI = 2;

    /**
     * Records that native code asked for startup, so a later `init` or `setAdNetworkOrder` knows
     * to start providers.
     */
    static boolean m_needsStartup = false;

    /**
     * Slots are indexed by the AD_PROVIDER_* constants; any slot may be null, and every access
     * checks for that.
     */
    AdProvider[] m_providers = new AdProvider[AD_PROVIDER_AMOUNT];
    Activity m_parent;
    /**
     * Zero until the `startup` runnable executes, then `AD_PROVIDER_AMOUNT`; while zero, queries
     * report nothing available, show methods return -1 and lifecycle calls are skipped.
     */
    int m_providerCount = 0;

    /**
     * Only this provider is initialised and receives lifecycle calls; it starts at the first slot.
     */
    static int m_selectedProvider = AD_PROVIDER_MOPUB;

    /**
     * The no-argument `Handler` binds to the looper of the thread that constructs this object, so
     * that thread needs a looper and the delayed `Starter` runs there.
     */
    Handler m_handler = new Handler();

    public AdManager(){
        m_providers[AD_PROVIDER_MOPUB] = ClassHandler.getAdProviderMopub();
        m_providers[AD_PROVIDER_SUPERSONIC] = ClassHandler.getAdProviderSupersonic();
        m_providers[AD_PROVIDER_YUMI] = ClassHandler.getAdProviderYumi();
    }

    // Called by JNI on startup
    static void JNI_adManagerStartup(){
        m_needsStartup = true;
        m_instance.startupLate();
    }

    /**
     * Scans slots in index order and returns 1 on the first provider reporting a rewarded ad, else
     * 0; it is 0 before startup because the loop bound is the provider count.
     */
    static int JNI_isRewardedVideoAdAvailable(){
        for(int i = 0; i < m_instance.getProviderCount(); i++) {
            if(m_instance.m_providers[i] != null) {
                if (m_instance.m_providers[i].isRewardedAdAvailable()) {
                    return 1;
                }
            }
        }

        return 0;
    }

    /**
     * Returns 1 if any provider has either a rewarded or an interstitial ad, checking rewarded
     * first at each index.
     */
    static int JNI_isVideoAdAvailable(){
        for(int i = 0; i < m_instance.getProviderCount(); i++) {
            if(m_instance.m_providers[i] != null){
                if(m_instance.m_providers[i].isRewardedAdAvailable()) {
                    return 1;
                } else if(m_instance.m_providers[i].isAdAvailable()) {
                    return 1;
                }
            }
        }

        return 0;
    }

    /**
     * Only checks availability on the UI thread and returns at once; when the selected provider is
     * missing, has no rewarded ad or throws, native code receives `nativeAdOnFail`.
     */
    static void JNI_prepareRewardedVideoAd(){
        if(m_instance.getProviderCount() == 0) {
            return;
        }

        m_instance.m_parent.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (m_instance.m_providers[m_selectedProvider] != null) {
                        if (!m_instance.m_providers[m_selectedProvider].isRewardedAdAvailable()) {
                            onAdProviderFailed();
                        }
                    } else {
                        onAdProviderFailed();
                    }
                } catch (Exception e) {
                    Log.e(mDebugTag, e.toString());
                    onAdProviderFailed();
                }
            }
        });
    }

    /**
     * Same pattern as `JNI_prepareRewardedVideoAd`, but checks the selected provider's
     * interstitial availability.
     */
    static void JNI_prepareVideoAd(){
        if(m_instance.getProviderCount() == 0) {
            return;
        }

        m_instance.m_parent.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (m_instance.m_providers[m_selectedProvider] != null) {
                        if (!m_instance.m_providers[m_selectedProvider].isAdAvailable()) {
                            onAdProviderFailed();
                        }
                    } else {
                        onAdProviderFailed();
                    }
                } catch (Exception e) {
                    Log.e(mDebugTag, e.toString());
                    onAdProviderFailed();
                }
            }
        });
    }

    /**
     * Returns 0 when an ad was shown and -1 otherwise. The caller blocks until the UI thread
     * finishes the scan, and any exception from `get`, including one thrown inside `call`, is
     * reported as -1.
     */
    static int JNI_showRewardedVideoAd(){
        final int returnValue;
        if(m_instance.getProviderCount() == 0 || m_adNetworkOrder == null)
            return -1;

        Callable<Integer> callable = new Callable<Integer>()
        {
            public Integer call()
            {
                // Picks the lowest-index provider with a rewarded ad, e.g. slots [no ad, rewarded,
                // rewarded] gives index 1.
                int index = -1;

                for(int i = 0; i < m_instance.getProviderCount(); i++) {
                    if (m_instance.m_providers[i] != null && m_instance.m_providers[i].isRewardedAdAvailable()) {
                        Log.i(mDebugTag, "Show rewarded: "+i);
                        index = i;
                        break;
                    }
                }

                if(index == -1) {
                    return -1;
                } else {

                    m_instance.m_providers[index].showRewardedAd();
                    return 0;
                }
            }
        };

        // Run on the UI thread and wait for the result
        FutureTask<Integer> task = new FutureTask<Integer>(callable);
        // If this runs on the UI thread itself, `runOnUiThread` executes the task immediately, so
        // the `get` below does not wait on a queued task.
        m_instance.m_parent.runOnUiThread(task);

        try
        {
            returnValue = task.get();
            if(returnValue == -1) {
                return -1;
            } else {
                return 0;
            }
        }
        catch (Exception ignored)
        {
        }

        return -1;
    }

    /**
     * Same flow as `JNI_showRewardedVideoAd`, passing the placement string through to the chosen
     * provider.
     */
    static int JNI_showRewardedVideoAdWithPlacement(final String placement){
        final int returnValue;
        if(m_instance.getProviderCount() == 0 || m_adNetworkOrder == null)
            return -1;

        Callable<Integer> callable = new Callable<Integer>()
        {
            public Integer call()
            {
                int index = -1;

                for(int i = 0; i < m_instance.getProviderCount(); i++) {
                    if (m_instance.m_providers[i] != null && m_instance.m_providers[i].isRewardedAdAvailable()) {
                        Log.i(mDebugTag, "Show rewarded: "+i);
                        index = i;
                        break;
                    }
                }

                if(index == -1) {
                    return -1;
                } else {

                    m_instance.m_providers[index].showRewardedAdWithPlacement(placement);
                    return 0;
                }
            }
        };

        FutureTask<Integer> task = new FutureTask<Integer>(callable);
        m_instance.m_parent.runOnUiThread(task);

        try
        {
            returnValue = task.get();
            if(returnValue == -1) {
                return -1;
            } else {
                return 0;
            }
        }
        catch (Exception ignored)
        {
        }

        return -1;
    }

    /**
     * Prefers a rewarded ad per provider but takes the first provider with any ad. For example,
     * slot 0 with only an interstitial and slot 1 with a rewarded ad shows slot 0's interstitial,
     * because each index is fully checked before the next.
     */
    static int JNI_showVideoAd(){
        final int returnValue;
        if(m_instance.getProviderCount() == 0){
            return -1;
        }

        if(m_adNetworkOrder == null){
            return -1;
        }

        Callable<Integer> callable = new Callable<Integer>()
        {
            public Integer call()
            {
                int index = -1;
                boolean isRewarded = true;

                for(int i = 0; i < m_instance.getProviderCount(); i++) {
                    if (m_instance.m_providers[i] != null) {
                        if (m_instance.m_providers[i].isRewardedAdAvailable()) {
                            Log.d(mDebugTag, "Rewarded selected" + i);
                            index = i;
                            isRewarded = true;
                            break;
                        } else if (m_instance.m_providers[i].isAdAvailable()) {
                            Log.d(mDebugTag, "Interstitial selected: " + i);
                            index = i;
                            isRewarded = false;
                            break;
                        }
                    }
                }

                if(index == -1) {
                    return -1;
                } else {
                    if(isRewarded) {
                        m_instance.m_providers[index].showRewardedAd();
                    }
                    else {
                        m_instance.m_providers[index].showAd();
                    }
                    return 0;
                }
            }
        };

        FutureTask<Integer> task = new FutureTask<Integer>(callable);
        m_instance.m_parent.runOnUiThread(task);

        try
        {
            returnValue = task.get();
            if(returnValue == -1) {
                return -1;
            } else {
                return 0;
            }
        }
        catch (Exception ignored)
        {
        }

        return -1;
    }

    /**
     * Placement is passed only on the rewarded path; the interstitial path calls `showAd` without
     * it.
     */
    static int JNI_showVideoAdWithPlacement(final String placement){
        final int returnValue;
        if(m_instance.getProviderCount() == 0){
            return -1;
        }

        if(m_adNetworkOrder == null){
            return -1;
        }

        Callable<Integer> callable = new Callable<Integer>()
        {
            public Integer call()
            {
                int index = -1;
                boolean isRewarded = true;

                for(int i = 0; i < m_instance.getProviderCount(); i++) {
                    if (m_instance.m_providers[i] != null) {
                        if (m_instance.m_providers[i].isRewardedAdAvailable()) {
                            Log.d(mDebugTag, "Rewarded selected" + i);
                            index = i;
                            isRewarded = true;
                            break;
                        } else if (m_instance.m_providers[i].isAdAvailable()) {
                            Log.d(mDebugTag, "Interstitial selected: " + i);
                            index = i;
                            isRewarded = false;
                            break;
                        }
                    }
                }

                if(index == -1) {
                    return -1;
                } else {
                    if(isRewarded) {
                        m_instance.m_providers[index].showRewardedAdWithPlacement(placement);
                    }
                    else {
                        m_instance.m_providers[index].showAd();
                    }
                    return 0;
                }
            }
        };

        FutureTask<Integer> task = new FutureTask<Integer>(callable);
        m_instance.m_parent.runOnUiThread(task);

        try
        {
            returnValue = task.get();
            if(returnValue == -1) {
                return -1;
            } else {
                return 0;
            }
        }
        catch (Exception ignored)
        {
        }

        return -1;
    }

    public static void JNI_stopAll(){
        stopAll();
    }

    /**
     * Starts providers immediately if native startup was requested, cancelling any pending delayed
     * start.
     */
    public static void canStartNow(){
        if(m_needsStartup){
            m_instance.startup();
        }
    }

    /**
     * The array is kept only when startup was already requested; otherwise it is dropped and no
     * startup occurs. It must be non-null in that case, since its length is read.
     */
    public static void setAdNetworkOrder(int[] adNetworkOrder){
        Log.i(mDebugTag, "Got Parse Networks");
        if(m_needsStartup) {
            for(int i = 0; i < adNetworkOrder.length; i++){
                Log.i(mDebugTag, i + ":" + adNetworkOrder[i]);
            }

            m_adNetworkOrder = adNetworkOrder;
            m_instance.startup();
        }
    }

    /**
     * Null-safe, so it can be called before any instance has been initialised.
     */
    public static void stopAll(){
        if(m_instance != null) {
            m_instance.destroyFromJNI();
        }
    }

    /**
     * Implemented in native code; providers report interstitial lifecycle events back through
     * these.
     */
    public static native void nativeAdStarted();
    public static native void nativeAdOnDone();
    public static native void nativeAdOnCancel();
    public static native void nativeAdOnFail();

    /**
     * Rewarded counterparts, including the reward grant callback.
     */
    public static native void nativeRewardedAdStarted();
    public static native void nativeRewardedAdOnDone();
    public static native void nativeRewardedAdOnCancel();
    public static native void nativeRewardedAdOnFail();
    public static native void nativeRewardedAdOnGiveReward();

    /**
     * Can be reached from `Starter`, `canStartNow` or `setAdNetworkOrder`. Removing the pending
     * `Starter` prevents the delayed path from repeating a startup that already happened. All
     * state changes happen in the posted runnable, so `m_providerCount` is still 0 when this
     * returns.
     */
    public void startup(){

        Log.i(mDebugTag, "startup()");
        if(m_starter != null){
            m_handler.removeCallbacks(m_starter);
        }

        m_parent.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // Default order holds three entries, all the Supersonic index.
                if(m_adNetworkOrder == null){
                    m_adNetworkOrder = new int[AD_PROVIDER_AMOUNT];
                    for(int i=0; i<m_adNetworkOrder.length; i++){
                        m_adNetworkOrder[i] = AD_PROVIDER_SUPERSONIC;
                    }
                }

                if(m_providers[m_selectedProvider] != null){
                    m_providers[m_selectedProvider].init(m_parent);
                }

                // Set last, so the JNI queries only see providers once the selected one has been
                // initialised.
                m_providerCount = AD_PROVIDER_AMOUNT;
            }
        });
    }

    /**
     * Posts a `Starter` on `m_handler` with a delay of 10 × 1000 ms, i.e. 10 seconds; `m_starter`
     * keeps the reference so `startup` can cancel it.
     */
    public void startupLate(){
        Log.i(mDebugTag, "startupLate()");
        m_starter = new Starter(this);
        m_handler.postDelayed(m_starter, 10 * 1000);
    }

    /**
     * Stores the singleton and parent activity; if native startup was requested before this ran,
     * the delayed start is scheduled now.
     */
    @Override
    public void init(Activity parent) {
        m_instance = this;
        m_parent = parent;

        if(m_needsStartup){
            Log.i(mDebugTag, "init()");
            startupLate();
        }
    }

    @Override
    public void onPause() {
        Log.i(mDebugTag, "onPause()");

        if(m_providerCount == 0) {
            return;
        }

        if(m_providers[m_selectedProvider] == null){
            return;
        }

        m_providers[m_selectedProvider].onPause();
    }

    @Override
    public void onResume(Activity parent){
        Log.i(mDebugTag, "onResume()");

        m_parent = parent;

        if(m_providerCount == 0) {
            return;
        }

        if(m_providers[m_selectedProvider] == null){
            return;
        }

        m_providers[m_selectedProvider].onResume(parent);
    }

    @Override
    public void onStop(){
        Log.i(mDebugTag, "onStop()");

        if(m_providerCount == 0) {
            return;
        }

        if(m_providers[m_selectedProvider] == null){
            return;
        }

        m_providers[m_selectedProvider].onStop();
    }

    @Override
    public void onStart(Activity parent){
        Log.i(mDebugTag, "onStart()");

        m_parent = parent;

        if(m_providerCount == 0) {
            return;
        }

        if(m_providers[m_selectedProvider] == null){
            return;
        }

        m_providers[m_selectedProvider].onStart(parent);
    }

    @Override
    public void onRestart(){
        Log.i(mDebugTag, "onRestart()");

        if(m_providerCount == 0) {
            return;
        }

        if(m_providers[m_selectedProvider] == null){
            return;
        }

        m_providers[m_selectedProvider].onRestart();
    }

    @Override
    public void onBackPressed(){
        Log.i(mDebugTag, "onBackPressed()");

        if(m_providerCount == 0) {
            return;
        }

        if(m_providers[m_selectedProvider] == null){
            return;
        }

        m_providers[m_selectedProvider].onBackPressed();
    }

    @Override
    public void onDestroy(){
        Log.i(mDebugTag, "onDestroy()");
        if(m_providerCount == 0) {
            return;
        }

        if(m_providers[m_selectedProvider] == null){
            return;
        }

        m_providers[m_selectedProvider].onDestroy();
    }

    public void uninit() {
        if(m_providerCount == 0) {
            return;
        }

        if(m_providers[m_selectedProvider] == null){
            return;
        }

        m_providers[m_selectedProvider].uninit();
    }

    /**
     * Posts to the UI thread, so it returns before the provider's `onDestroy` has run.
     */
    public void destroyFromJNI(){
        m_parent.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_instance.onDestroy();
            }
        });
    }

    public int getProviderCount() {
        return m_providerCount;
    }

    /**
     * Every failure path reports through the interstitial `nativeAdOnFail` callback, including
     * rewarded preparation failures.
     */
    static void onAdProviderFailed(){
        nativeAdOnFail();
    }

    /**
     * Converts completion into a failure report whenever the selected provider is not the first
     * slot.
     */
    static void onBackupAdProviderDone(){
        if(m_selectedProvider != AD_PROVIDER_MOPUB) {
            onAdProviderFailed();
        }
    }

    /**
     * Runnable posted by `startupLate`; it holds the manager so the delayed run calls `startup` on
     * the same instance.
     */
    class Starter implements Runnable {

        AdManager m_manager;

        public Starter(AdManager manager) {
            m_manager = manager;
        }

        @Override
        public void run() {
            m_manager.startup();
        }
    }


}
