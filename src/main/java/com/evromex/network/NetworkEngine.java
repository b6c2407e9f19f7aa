/*
 * Owns the two request queues (HTTP and map) and their listeners, launches downloads and routes
 * finished responses back. addRequest starts a request at once, while poll starts queued ones
 * within each queue's concurrency limit. Each finished task calls onDataReceived, which notifies
 * the queue's listener and frees an active slot. init must run before any other call, because it
 * creates the queues, the listener slots and the lock. The context value and the lock are static,
 * so all engines share them.
 */
package com.evromex.network;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class NetworkEngine
{	
	public static final int NETWORK_TYPE_HTTP     = 0;
	public static final int NETWORK_TYPE_MAP      = 1;
	public static final int NETWORK_TYPE_AMOUNT   = 2;
	
	/**
	 * Current context number; queued requests and successful responses tagged with a different
	 * context, other than -1, are dropped.
	 */
	private static int               m_context = 0;
	private static Lock              m_mutex;
	/**
	 * Set by init from a WebView's user-agent string, or from a fixed string if creating the
	 * WebView fails; sent as the User-Agent header of every download.
	 */
	static         String            m_userAgent = "";
	private        NetworkListener[] m_listeners;
	private        NetworkQueue[]    m_queues;
	private        int               m_workId;
	
	public NetworkEngine(Context context)
	{
		init(context);
	}
		
	public static int getContext() 
	{
		return m_context;
	}
	
	public static String getUserAgent() 
	{
		return m_userAgent;
	}

	public static void lock()
	{
		m_mutex.lock();
	}
	
	public static void setContext(int _context) 
	{
		m_context = _context;
	}
	
	public static void unlock()
	{
		m_mutex.unlock();
	}

	/**
	 * Launches the request immediately, bypassing the queue and its limit, and returns an id from
	 * a counter that init resets to 1 and each call increments.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public int addRequest(int _httpType, int _queueType, int _identType, int _identWorkerId, long _identDataId, int _context, String _url, byte[] _postData)
	{
		lock();
		int currentWorkID = m_workId++;
		NetworkRequest request = new NetworkRequest(_queueType, _httpType, _identType, _identWorkerId, _identDataId, _context, _url);
		request.postData = _postData;
		NetworkDownloaderAsync async = new NetworkDownloaderAsync(this);
		
	    // From Honeycomb on, plain execute runs tasks one at a time, so the thread pool executor
	    // is used to let downloads run in parallel.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    	async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
	    } else {
	    	async.execute(request);
	    }
	    unlock();	    
	    return currentWorkID;
	}

	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void addRequest(NetworkRequest _request)
	{
		lock();
		NetworkDownloaderAsync async = new NetworkDownloaderAsync(this);
		
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    	async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, _request);
	    } else {
	    	async.execute(_request);
	    }
	    unlock();
	}
		
	
	public void clearQueue(int _queueType)
	{
		lock();
		// Drops only the waiting requests; downloads already running still finish and report back.
		m_queues[_queueType].uninit();
		unlock();
	}
	public int getQueueSize(int _queueType)
	{
		return m_queues[_queueType].getTotalSize();
	}
	
	public void init(Context context)
	{
		m_workId = 1;
		try {			
		    WebView view             = new WebView(context);
		    m_userAgent = view.getSettings().getUserAgentString();
		} catch (Exception e) {
		    m_userAgent = "Mozilla/5.0 (Linux; U; Android 4.0.3; en-gb; GT-I9100 Build/IML74K) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
		}	
		m_queues = new NetworkQueue[NETWORK_TYPE_AMOUNT];	
		m_listeners = new NetworkListener[NETWORK_TYPE_AMOUNT];
		// Map downloads run one at a time, while general HTTP downloads may run up to four at
		// once.
		m_queues[NETWORK_TYPE_MAP]  = new NetworkQueue(1);
		m_queues[NETWORK_TYPE_HTTP] = new NetworkQueue(4);
		m_mutex = new ReentrantLock();
	}
	
	public void onDataReceived(NetworkResponse _response)
	{		
		// Is there a listener?
		if (m_listeners[_response.queueType] != null)
		{
			switch (_response.statusCode)
			{				
				// Success
				case 0:
				{										
					// Data is delivered only if the request was context-free (-1) or still matches
					// the current context; errors reach the listener whatever their context.
					if (_response.context == -1 || _response.context == m_context)
					{					
					    m_listeners[_response.queueType].onNetworkDataReceived(_response);
					}
				}
				break;			
				default:							
				{
					m_listeners[_response.queueType].onNetworkError(_response);					
					Log.i("Badland2", "Java: Error response (" + _response.identType + "): " + _response.statusCode);
				}
				break;
			}
		}
		

		// Delete
		m_queues[_response.queueType].onDataDone();
		// Cleared after the listener returns, so a listener must copy any data it wants to keep.
		_response.clear();
	}

	public void poll(int _queueType)
	{
		m_queues[_queueType].poll(this, _queueType);
	}
	
	public void setListener(int _queueType, NetworkListener _listener)
	{
		m_listeners[_queueType] = _listener;
	}
	
	public void uninit()
	{
		for (int i=0; i<NETWORK_TYPE_AMOUNT; i++)
		{
			m_queues[i].uninit();
		}
	}

}
