/*
 * Holds waiting requests for one queue type and caps how many of them run at once. poll starts
 * requests in FIFO order while fewer than the maximum are active. NetworkEngine.onDataReceived
 * calls onDataDone as each one finishes, freeing a slot for the next poll.
 */
package com.evromex.network;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class NetworkQueue
{
	private int                m_activeRequestCount;
	private int                m_activeRequestMax;
	private List<NetworkRequest> m_queue;
	
	public NetworkQueue(int _activeRequestMax)
	{
		init(_activeRequestMax);
	}
	
	public void add(NetworkRequest _request)
	{
		m_queue.add(_request);
	}

	public int getTotalSize()
	{
		// Counts both running and waiting requests.
		return m_activeRequestCount + m_queue.size();
	}
	
	public void init(int _activeRequestMax)
	{
		m_activeRequestMax   = _activeRequestMax;
		m_activeRequestCount = 0;
		m_queue              = new ArrayList<NetworkRequest>(32);
	}

	public void onDataDone()
	{
		m_activeRequestCount--;
	}
	
		
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void poll(NetworkEngine _networkEngine, int _queueType)
	{
		// Example: with a maximum of 4, two active and five waiting, one poll starts two and
		// leaves three until onDataDone calls and later polls.
		while (m_queue.isEmpty() == false)
		{
			if (m_activeRequestCount >= m_activeRequestMax)
			{
				Log.i("net", "Too many active requests..." + m_queue.size() + " still in queue.");
				return;
			}
			
			// Take it off of the queue
			NetworkRequest request = m_queue.remove(0);
			
			// Is it from a previous context?
			if (request.context != -1 && request.context != NetworkEngine.getContext())
			{
				// The stale request has already been removed, so it is dropped without taking a
				// slot and the loop moves on.
				Log.i("net", "Skipping wrong context");
				continue;
			}
			
			m_activeRequestCount++;
			
			NetworkDownloaderAsync async = new NetworkDownloaderAsync(_networkEngine);
						
			Log.i("net", "Launch Request: " + request.url);
			
		    // Launch it right away!
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		    	async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
		    } else {
		    	async.execute(request);
		    }
		}
	}
	
	public void uninit()
	{
		// Only the waiting list is cleared; m_activeRequestCount is left unchanged so running
		// requests still balance it through onDataDone.
		m_queue.clear();
	}
}
