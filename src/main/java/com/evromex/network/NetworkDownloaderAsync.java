/*
 * Runs one HTTP request per AsyncTask and hands the result back to a NetworkEngine. doInBackground
 * checks connectivity on a worker thread and then calls download. download builds a GET, POST, PUT
 * or DELETE with fixed timeouts, runs it on a fresh client and reads at most 1 MiB of a 200 body
 * into the response. Failures are recorded as numeric statusCode values on the same
 * NetworkResponse rather than thrown. onPostExecute then passes the response to the engine, if the
 * engine still exists.
 */
package com.evromex.network;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.evromex.badland2.Main;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NetworkDownloaderAsync extends AsyncTask<NetworkRequest, Void, NetworkResponse> 
{
	private static String TAG = "Badland2";

	/**
	 * Weak so a pending task does not keep the engine alive; if the engine has been collected
	 * before the task finishes, the response is dropped in onPostExecute.
	 */
	private WeakReference<NetworkEngine>           m_networkEngine = null;
	
	public NetworkDownloaderAsync(final NetworkEngine engine)
	{
		m_networkEngine = new WeakReference<NetworkEngine>(engine);	
	}
	
	/**
	 * True when every byte of prefix matches the same position in bytes; bytes must be at least
	 * prefix.length long.
	 */
	private static boolean bufferBeginsWith(byte[] prefix, byte[] bytes) { 
	    for (int i = 0; i < prefix.length; i++) {
	        if (prefix[i] != bytes[i]) {
	            return false;
	        }
	    }
	    return true;
	}
	
	/**
	 * Returns a response carrying the request's queue, ident and context fields. statusCode 0
	 * means databuffer holds the body. 1 means a non-200 reply, with the HTTP code in errorCode. 4
	 * is a connect or read timeout. 5 is a request that could not be built, an unknown host or an
	 * illegal state. 7 is an SSL peer error or any other exception.
	 */
	public static NetworkResponse download(NetworkRequest _request) 
	{
		final HttpParams httpParameters = new BasicHttpParams();
		httpParameters.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
		
		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = 25000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT) 
		// in milliseconds which is the timeout for waiting for data.
		
		int timeoutSocket = 35000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		
		HttpUriRequest httpRequest = null; 
		// Created first so every early return below can still report which request failed.
		NetworkResponse response = new NetworkResponse(_request.queueType, _request.identType, _request.identWorkerId, _request.identDataId, _request.context);
		
		// If GET, use GET parameters
		if (_request.httpType == NetworkRequest.HTTP_TYPE_GET)
		{
			Log.i(TAG, "Making GET request");
			
			try
			{
				httpRequest = new HttpGet(_request.url);   
			}
			catch (Exception err)
			{
				// Can't do with this error ...
				response.statusCode = 5;
				return response;
			}
		} 
		// Otherwise use POST parameters
		else if (_request.httpType == NetworkRequest.HTTP_TYPE_POST)
		{
			Log.i(TAG, "Making POST request with " + _request.postData.length + " bytes");
			
			HttpPost httpPost = new HttpPost(_request.url);
			
			try
			{
				httpPost.setEntity(new ByteArrayEntity(_request.postData) );
				// Endpoints whose URL ends in "php" get a form-encoded body and every other POST
				// is sent as JSON, while PUT always uses JSON.
				if (httpPost.getURI().toString().endsWith("php"))
				{
					httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
				}
				else
				{
					httpPost.setHeader("Content-Type", "application/json");
				}
				httpRequest = httpPost;
			}
			catch (Exception err)
			{
				// Can't do with this error ...
				response.statusCode = 5;
				return response;
			}
		}
		else if (_request.httpType == NetworkRequest.HTTP_TYPE_PUT)
		{
			Log.i(TAG, "Making PUT request with " + _request.postData.length + " bytes");
			
			HttpPut httpPut = new HttpPut(_request.url);
			
			try
			{
				httpPut.setEntity(new ByteArrayEntity(_request.postData));
				httpPut.setHeader("Content-Type", "application/json");
				httpRequest = httpPut;
			}
			catch (Exception err)
			{
				// Can't do with this error ...
				response.statusCode = 5;
				return response;
			}
		}
		else if (_request.httpType == NetworkRequest.HTTP_TYPE_DELETE)
		{
			// postData is read here only for the log, so a DELETE request still needs a non-null
			// postData array.
			Log.i(TAG, "Making Delete request with " + _request.postData.length + " bytes");
			
			httpRequest = new HttpDelete(_request.url);
		}
		
		httpRequest.setHeader("User-Agent", NetworkEngine.getUserAgent());
		
	    InputStream in = null;
	    // Sized to match fillDownloadBuffer's limit of 8192 bytes times 128 chunks, exactly
	    // 1,048,576 bytes, so the read can never run past the end of the array.
	    final byte[] buffer = new byte[1024*1024];
	    
	    try {
	        HttpResponse httpResponse = httpClient.execute(httpRequest);
	 
	    	int statusCode = httpResponse.getStatusLine().getStatusCode();
			// Any code other than 200, including other 2xx codes, is treated as an error and the
			// body is not read.
			if (statusCode != 200) {
				
				Log.i("net", "Error " + statusCode + " while retrieving data from " + _request.url);
				response.statusCode = 1;
				response.errorCode = statusCode;
				return response;
			}
			
			HttpEntity httpEntity = httpResponse.getEntity();
			// With no entity the status stays at whatever the NetworkResponse constructor set, and
			// no data buffer is filled.
			if (httpEntity != null) { 
			    try { 
			        in = httpEntity.getContent();  
	        			            
							int downloadedBytes = fillDownloadBuffer(in, buffer, 8192, 128);
							// Copied into an array of the exact length so the 1 MiB scratch buffer
							// is not kept by the response.
							response.databuffer = new byte[downloadedBytes];
							response.databufferSize = downloadedBytes;
							response.statusCode = 0;
							System.arraycopy(buffer, 0, response.databuffer, 0, downloadedBytes);
			    }
			    finally 
			    {
			        if (in != null) {
			            in.close();
			        }
			        // This runs in the finally block even if reading threw, so the entity is
			        // released before the connection manager shuts down below.
			        httpEntity.consumeContent();        
			    }
			}
	    }catch (ConnectTimeoutException e) { 		            
	           response.statusCode = 4;
	           // Aborting releases the connection the failed request held; the outer finally block
	           // still shuts the client down afterwards.
	           httpRequest.abort();            
	    }   
	    catch (SocketTimeoutException e) { 		            
	           response.statusCode = 4;
	           httpRequest.abort();            
	    }	   
	    catch (UnknownHostException e){
	    	response.statusCode = 5;
	    	httpRequest.abort();	    
	    }
	    catch (IllegalStateException e){
	    	response.statusCode = 5;
	    	httpRequest.abort();	    
	    }
	    catch (SSLPeerUnverifiedException e){
	    	response.statusCode = 7;
	    	httpRequest.abort();	    
	    }
	    catch (Exception e) {
	    	// Catch-all for the remaining I/O and runtime errors, and the only branch that logs
	    	// the exception text.
	    	response.statusCode = 7;
	    	httpRequest.abort();
	    	Log.i("app", "Error while retrieving data from " + _request.url + "\n\n" + e.toString());
	    }
	    finally {
	    	// One client per download: its connections close with it.
	    	httpClient.getConnectionManager().shutdown();
	    }
		
		return response;
	}
	
	/**
	 * Reads into buffer from offset 0 until the stream ends or chunkSize*maxChunks bytes are
	 * stored, asking for at most chunkSize bytes per call. With 8192 and 128, a 3,000-byte body
	 * ends at the read that returns -1 and yields 3000. A 2 MB body stops at 1,048,576 bytes and
	 * the rest is left unread. buffer must hold at least chunkSize*maxChunks bytes.
	 */
	public static int fillDownloadBuffer(final InputStream in, byte[] buffer, int chunkSize, int maxChunks) throws IOException
	{
		int downloadedBytes = 0;
		int desiredByteAmount = chunkSize*maxChunks;
		
        while (downloadedBytes < desiredByteAmount) 
          {
        	// The requested length shrinks on the last pass so the total never exceeds the limit,
        	// even when read returns fewer bytes than asked.
        	int bytesRead=in.read(buffer,downloadedBytes, Math.min(chunkSize, desiredByteAmount - downloadedBytes));
			if (bytesRead == -1) {
				break;
			}
			downloadedBytes += bytesRead;
          }
		return downloadedBytes;
	}
		
	/**
	 * Compares the first four bytes of _data with the three signatures named by the arrays below,
	 * so _data must be at least four bytes long.
	 */
	private static boolean isImageData(NetworkResponse _response, byte[] _data)
	{
		byte[] pngStart = new byte[] { (byte)0x89, 0x50, 0x4E, 0x47 };
		byte[] jpgStart = new byte[] { (byte)0xFF, (byte)0xD8, (byte)0xFF, (byte)0xE0 };
		byte[] gifStart = new byte[] { 0x47, 0x49, 0x46, 0x38 };
		
		if (bufferBeginsWith(pngStart, _data))
		{
			return true;
		}
		if (bufferBeginsWith(jpgStart, _data))
		{
			return true;
		}
		if (bufferBeginsWith(gifStart, _data))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Handles only the first request passed in; every caller in this package passes exactly one.
	 */
	@Override
	protected NetworkResponse doInBackground(NetworkRequest... _request) 
	{		
		//check if internet is available
		
		NetworkRequest request           = _request[0];
		final Activity activity = Main.getActivity();			
		// If activity is null, getSystemService throws inside isOnline's own try and the last
		// cached result comes back. The null check below then still reports the request as
		// offline.
		boolean isOnline        = NetworkStatus.getInstance(activity).isOnline(activity);
		
		NetworkResponse response;
		if (activity != null && isOnline) {				
		    response = NetworkDownloaderAsync.download(request);
		}
		else
		{
			response = new NetworkResponse(request.queueType, request.identType, request.identWorkerId, request.identDataId, request.context);
			// Status 2 marks a request that was not sent, because there was no activity or no
			// network connection.
			response.statusCode = 2;			
			Log.i("Badland2", "Network Cancel - IsOnline("+isOnline+") - Activity("+activity+")");			
		}		
		return response;
	}
	
	@Override
	protected void onPostExecute(NetworkResponse _response)
	{
		if (isCancelled())
		{
			Log.i("net", "CANCELED!");
			_response.statusCode = 2;
		}
		// A response with statusCode 100 is not passed on, so onDataReceived and its queue
		// bookkeeping are skipped for it.
		if (_response.statusCode != 100 && m_networkEngine != null )
		{			
			NetworkEngine engine = m_networkEngine.get();
			if (engine != null)
			{
				engine.onDataReceived(_response);
			}			
		} 
	}
}
