/*
 * Posts a request body to a URL and turns the response into a Hashtable, mapping uppercased keys
 * to string values read from a flat JSON object or from flat XML. Both methods follow the same
 * path: reject an empty URL, check connectivity, write the body, then branch on the HTTP status.
 * Failures come back as STATUS and REASON entries instead of an exception, so callers must look
 * for STATUS. A successful parse holds STATUS only if the server's own data has such a key.
 */
package com.quamero.buzz.utils;

import android.content.Context;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class HttpRequestHelper {

	/**
	 * Returns the JSON object's top-level values keyed by uppercased name, or an error map; xmlReq
	 * is sent as-is despite its name.
	 */
	public static Hashtable postJsonRequest(Context context,String ReqURL, String xmlReq) 
	{
		HttpURLConnection httpCon = null;		
		InputStream is = null;
		Hashtable result = new Hashtable();
		// It starts at 300, so an exception before any response arrives is reported as STATUS 300.
		int responseCode=300;
		// failures while reading the response body are reported as parsing errors
		boolean parsing = false;

		CommonUtils.logDebug("Inside HTTP Request Handler ");
		CommonUtils.logDebug("ReqURL:"+ReqURL);
		CommonUtils.logDebug("XMLReq:"+xmlReq);

		// A null URL and an empty URL both end in the PASSED URL IS NULL branch below.
		if(ReqURL != null && ReqURL.equals("") == false) {
			try {
			
				// Only mobile and Wi-Fi count as connected; any other network type gets STATUS
				// 0110 here (CommonUtils.isNetworkConnected).
				if(!CommonUtils.isNetworkConnected(context))
				{
					result.clear();
					result.put("STATUS","0110");
					result.put("REASON","Please Switch On The INTERNET CONNECTION");
	
				}
				else
				{
					CommonUtils.logDebug("is connected");
					URL url = new URL(ReqURL);
					httpCon = (HttpURLConnection)url.openConnection();
					httpCon.setDoInput(true);
					httpCon.setDoOutput(true);
					httpCon.setUseCaches(false);
					httpCon.setRequestMethod("POST");
					httpCon.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
				

					if(xmlReq != null)
					{
						DataOutputStream dos = new DataOutputStream(httpCon.getOutputStream());
						// The body bytes use the platform default charset, even though the header
						// declares UTF-8.
						dos.write(xmlReq.getBytes());
						dos.flush();
						dos.close();	
					}
				
					 // getResponseCode sends the request and blocks until the status line arrives;
					 // from here on a failure reports the real code.
					 responseCode=httpCon.getResponseCode();

					if(responseCode == HttpURLConnection.HTTP_OK) 
					{
						is = httpCon.getInputStream();

						// getContentLength returns -1 when the length is unknown, so only an
						// explicit zero length is rejected and chunked bodies go on to parsing.
						if( httpCon.getContentLength() == 0 )
						{	
							result.clear();
							result.put("STATUS", "300");
							result.put("REASON","Server Exception : Response Length Zero");
						}
						else
						{
							// The flag is set before reading, so any later exception, whether from
							// reading or from the JSON, becomes STATUS 300 with a parsing reason.
							parsing = true;
							result.clear();
							int ch;
	                        StringBuffer sb = new StringBuffer();
	                        InputStreamReader reader = new InputStreamReader(is, "UTF-8");
	                        while ((ch = reader.read()) != -1) {
	                                // The body is decoded as UTF-8, so multi-byte text keeps its
	                                // characters.
	                                sb.append((char) ch);
	                        }
	                        JSONObject jObject = new JSONObject(sb.toString());
	                        Iterator<?> keys = jObject.keys();
	                        String key = "";
	                        String value = "";
	
	                        while( keys.hasNext() ) {
	                                 key = (String)keys.next();
	                                 value = jObject.getString(key);
	                                 if(key != null)
	                                	 key = key.toUpperCase();
	                                 result.put(key,value);
	                        }
						}
						 
					} 
					else if( responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR ) 
					{
						result.clear();
						result.put("STATUS","500");
						result.put("REASON","Server Response Message : Service Down \n Please Try Later");
					}
					else if( responseCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT ) 
					{
						result.clear();
						result.put("STATUS","504");
						result.put("REASON","Server Response Message : Request Timed Out \n Please Try Later");
					}
					else 
					{
						result.clear();
						result.put("STATUS","" + responseCode);
						result.put("REASON","Server Response Message :"+httpCon.getResponseMessage());
					}
				}
			}
			catch(Exception jExp) 
			{
				// Connect and write failures keep responseCode at 300, so they share the STATUS of
				// parse errors and differ only in REASON.
				if(parsing) 
				{
					result.clear();
					result.put("STATUS", "300");
					result.put("REASON","JSON Parsing Error:"+jExp.getMessage());
				}
				else
				{
					result.clear();
					result.put("STATUS",""+responseCode);
					result.put("REASON","Http Error :"+jExp.getMessage());
				}
			} 
			finally 
			{
				// This runs on every outcome, including the no-network branch where both are still
				// null.
				try
				{
					if(is != null)
						is.close();
					
					if(httpCon != null) 
					{
						httpCon.disconnect();
						httpCon = null;
					}
				}
				catch(Exception e) 
				{
					// failures while closing are ignored
				}

			}		
			CommonUtils.logDebug("HTTP HashTable:"+ result);
		}
		else
		{
			result.clear();
			result.put("STATUS","300");
			result.put("REASON","PASSED URL IS NULL");
		}
		
		return result;
	}
	
	/**
	 * Follows the same flow as postJsonRequest, but a 200 body is parsed as XML whose root holds
	 * leaf elements: <r><a>1</a><b>2</b></r> yields A=1 and B=2.
	 */
	public static Hashtable postXmlRequest(Context context,String ReqURL, String xmlReq) 
	{
		HttpURLConnection httpCon = null;		
		InputStream is = null;
		Hashtable result = new Hashtable();
		int responseCode=300;
		// failures while reading the response body are reported as parsing errors
		boolean parsing = false;

		CommonUtils.logDebug("Inside HTTP Request Handler ");
		CommonUtils.logDebug("ReqURL:"+ReqURL);
		CommonUtils.logDebug("XMLReq:"+xmlReq);

		if(ReqURL != null && ReqURL.equals("") == false) {
			try {
			
				if(!CommonUtils.isNetworkConnected(context))
				{
					result.clear();
					result.put("STATUS","0110");
					result.put("REASON","Please Switch On The INTERNET CONNECTION");
	
				}
				else
				{
					URL url = new URL(ReqURL);
					httpCon = (HttpURLConnection)url.openConnection();
					httpCon.setUseCaches(false);
					httpCon.setRequestMethod("POST");
					httpCon.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
					httpCon.setDoInput(true);
					httpCon.setDoOutput(true);					
					httpCon.setUseCaches(false);

					if(xmlReq != null)
					{
						DataOutputStream dos = new DataOutputStream(httpCon.getOutputStream());
						dos.write(xmlReq.getBytes());
						dos.flush();
						dos.close();	
					}
				
					 responseCode=httpCon.getResponseCode();

					if(responseCode == HttpURLConnection.HTTP_OK) 
					{
						is = httpCon.getInputStream();

						if( httpCon.getContentLength() == 0 )
						{	
							result.clear();
							result.put("STATUS", "300");
							result.put("REASON","Server Exception : Response Length Zero");
						}
						else
						{
							parsing = true;
							result.clear();
	                        XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
	                        XmlPullParser parser = pullParserFactory.newPullParser();
							// The reader uses the platform default charset, unlike the UTF-8
							// reader on the JSON path.
							parser.setInput(new InputStreamReader(is));
							int eventType = parser.getEventType();
	                        String key = null;
	                        String value = null;
	                        // nextTag moves to the root start tag, but eventType still holds
	                        // START_DOCUMENT, so the first pass skips the root and the following
	                        // next() lands on its first child.
	                        parser.nextTag();
	                        while (eventType != XmlPullParser.END_DOCUMENT) {
		                        key = parser.getName();
		                        
								// Whitespace between tags arrives as TEXT events with a null name,
								// so those events are skipped.
								if (eventType == XmlPullParser.START_TAG && key != null) {
									// nextText reads a leaf's text and leaves the parser on its
									// end tag; a child that holds nested elements makes it throw,
									// which ends as a parsing error.
									value = parser.nextText();
									if(key != null) { 								
										key = key.toUpperCase();
									}
									if(value == null)
										value = "";
									
 	    							// Keys and values are trimmed, and a repeated tag name keeps
 	    							// its last value.
 	    							result.put(key.trim(),value.trim());
	    							CommonUtils.logDebug("Name:"+key.trim()+"|Value:"+value.trim());
	                        	}
								eventType=parser.next();
	                        }
						}
						 
					} 
					else if( responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR ) 
					{
						result.clear();
						result.put("STATUS","500");
						result.put("REASON","Server Response Message : Service Down \n Please Try Later");
					}
					else if( responseCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT ) 
					{
						result.clear();
						result.put("STATUS","504");
						result.put("REASON","Server Response Message : Request Timed Out \n Please Try Later");
					}
					else 
					{
						result.clear();
						result.put("STATUS","" + responseCode);
						result.put("REASON","Server Response Message :"+httpCon.getResponseMessage());
					}
				}
			}
			catch(Exception pExp) 
			{
				if(parsing) 
				{
					result.clear();
					result.put("STATUS", "300");
					result.put("REASON","Parsing Error:"+pExp.getMessage());
				}
				else
				{
					result.clear();
					result.put("STATUS",""+responseCode);
					result.put("REASON","Http Error :"+pExp.getMessage());
				}
			} 
			finally 
			{
				try
				{
					if(is != null)
						is.close();
					
					if(httpCon != null) 
					{
						httpCon.disconnect();
						httpCon = null;
					}
				}
				catch(Exception e) 
				{
					// failures while closing are ignored
				}

			}		
			CommonUtils.logDebug("HTTP HashTable:"+ result);
		}
		else
		{
			result.clear();
			result.put("STATUS","300");
			result.put("REASON","PASSED URL IS NULL");
		}
		
		return result;
	}
}
