package com.evromex.network;

/**
 * The answer to one NetworkRequest, carrying its queue and identity fields. statusCode 0 is
 * success with databuffer holding databufferSize bytes; errorCode holds the HTTP code of a non-200
 * reply.
 */
public class NetworkResponse
{
	public int queueType;
	public int identType;
	public int identWorkerId;
	public long identDataId;
	public int context;
	public int statusCode;
	public int errorCode;
	public byte[] databuffer;
	public int databufferSize;

	public NetworkResponse(int _queueType, int _identType, int _identWorkerId, long _identDataId, int _context)
	{
		queueType = _queueType;
		identType = _identType;
		identWorkerId = _identWorkerId;
		identDataId = _identDataId;
		context = _context;
	}

	/**
	 * Lets go of the data once the engine has handed it on.
	 */
	public void clear()
	{
		databuffer = null;
		databufferSize = 0;
	}
}
