/*
 * Bridges native HTTP requests to a NetworkEngine. The engine is created in onStart and torn down
 * in onStop, and JNI_launchRequest queues and polls each request on the UI thread. The listener
 * callbacks pass each response's data or error back to native code, tagged with its identifier.
 */
package com.evromex.badland2;

import android.app.Activity;
import android.util.Log;

import com.evromex.network.NetworkEngine;
import com.evromex.network.NetworkListener;
import com.evromex.network.NetworkResponse;

public class NetworkManager implements NetworkListener
{
	/**
	 * Static, so the static JNI entry point can reach the engine owned by the current instance; it
	 * is null outside the span from onStart to onStop.
	 */
	private static NetworkEngine m_networkEngine = null;

	private static String 	TAG = "Badland2";

	protected void onStart(Activity activity)
	{
		m_networkEngine = new NetworkEngine(activity);
		m_networkEngine.setListener(NetworkEngine.NETWORK_TYPE_HTTP, this);
	}
	
	protected void onStop()
	{
		m_networkEngine.uninit();
		m_networkEngine	= null;
	}

	public static int JNI_launchRequest(String url, int httpType, int queueType, int ident, byte[] postData)
	{
		Log.e(TAG, "Java: Launch Network Request");
		Activity activity = Main.getActivity();

		// The request is added and polled on the UI thread. If the engine has been torn down by
		// then, the request is dropped without reaching native code, though this method has
		// already returned 1.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (m_networkEngine != null)
				{
					m_networkEngine.addRequest(httpType, queueType, ident, 0, 0, 0, url, postData);
					m_networkEngine.poll(queueType);
				}
			}});
			
		return 1;
	}
	
	public static native void nativeGotNetworkData(int identType, byte[] databuffer, int databufferSize);
	public static native void nativeGotNetworkError(int identType, int statusCode, int errorCode);	
	
	public void onNetworkDataReceived(NetworkResponse response)
	{
		Log.i(TAG, "Java: Gots data");
	
		nativeGotNetworkData(response.identType, response.databuffer, response.databufferSize);
	}

	public void onNetworkError(NetworkResponse response)
	{
		Log.i(TAG, "Java: Gots error");
		nativeGotNetworkError(response.identType, response.statusCode, response.errorCode);	

	}
}
