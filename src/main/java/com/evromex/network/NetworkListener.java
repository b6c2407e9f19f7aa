package com.evromex.network;

/**
 * Receives the responses of one queue type from NetworkEngine.
 */
public interface NetworkListener
{
	void onNetworkDataReceived(NetworkResponse response);

	void onNetworkError(NetworkResponse response);
}
