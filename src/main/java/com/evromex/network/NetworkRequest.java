/*
 * Plain data holder for one download: HTTP method, URL, body and the identifiers echoed back in
 * its NetworkResponse.
 */
package com.evromex.network;

public class NetworkRequest
{
	public final static int HTTP_TYPE_GET = 0;
	public final static int HTTP_TYPE_POST = 1;
	public final static int HTTP_TYPE_PUT = 2;
	public final static int HTTP_TYPE_DELETE = 3;
	
	/**
	 * Set after construction. POST and PUT send it as the body, and POST, PUT and DELETE log its
	 * length, so it must be non-null for them.
	 */
	public byte[] postData;
	public int queueType;
    public int identType;
	public int identWorkerId;
	public long identDataId;
    public int httpType;
    public String url;
    /**
     * -1 makes the request valid in any context; any other value must equal
     * NetworkEngine.getContext().
     */
    public int context;
    
    public NetworkRequest(int _queueType, int _httpType, int _identType, int _identWorkerId, long _identDataId, int _context, String _url)
    {    	
    	queueType = _queueType;    	    	
    	identType = _identType;
    	identWorkerId = _identWorkerId;
    	identDataId = _identDataId;
    	url = _url;
        httpType = _httpType; 
    	context = _context;
    }
}
