/*
 * Runs one HTTP GET or POST on a background thread and reports the outcome through public fields
 * that the caller polls. HttpRequest resets those fields on the calling thread and then starts a
 * worker. The worker splits the newline-separated "key:value" headers, sends the body for POST,
 * and records the status code and response headers. It checks free space against Content-Length,
 * then reads the body into a growing buffer and stores it in Result. Every path ends with the
 * volatile IsFinished set to true in the finally block, so the other fields should only be read
 * after that. getExceptionString formats throwables for the log lines.
 */
package com.taltatia.mortar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.util.ByteArrayBuffer;

public class HttpClient
{
	/**
	 * The worker writes Result and the other fields before it sets this volatile flag to true. A
	 * poller that sees true therefore also sees those earlier writes.
	 */
	public volatile boolean IsFinished = false;
	public byte[] Result;
	public int ResponseCode;
	/**
	 * Stored unchanged from the pointer argument, both before the thread starts and again inside
	 * it. The class never reads it for its own work.
	 */
	public int RequestPointer;
	/**
	 * Parsed from the Content-Length response header and left at 0 when there is none; a positive
	 * value turns on the disk-space check.
	 */
	public int ResultTotalLen;
	/**
	 * Goes up by one for each body byte read, so a poller can compare it with ResultTotalLen while
	 * the download runs.
	 */
	public int ResultRecievdLen;
	public boolean OutOfDisk;
	public boolean OutOfMemory;
	/**
	 * Built from the "key: value" response lines joined by newlines; it stays null if the request
	 * fails before the headers are read.
	 */
	public String ReturnedHeaders;
	private Thread requestThread;
	/**
	 * Set when the response carries Content-Range. The timeout and generic failure paths then
	 * return the bytes already received instead of an empty array.
	 */
	public boolean HasContentRangeHeader = false;
	
	private boolean MarkForDelete = false;
	public void FinishedCopyingDataJNI()
	{
		MarkForDelete = true;
	}
	
	/**
	 * Returns at once; all results arrive later on the worker thread. The timeout applies to both
	 * connect and read, converted to milliseconds (30 becomes 30000). requestType is compared
	 * case-sensitively, so "get" ends in the generic catch with an empty Result.
	 */
	public void HttpRequest(final String requestType, final String url, final String headers, final byte[] data, final int pointer, final int timeoutSeconds)
	{
		// The reset runs on the caller's thread before the worker starts, so values from a
		// previous request are cleared and IsFinished reads false until the new worker ends.
		IsFinished = false;
		Result = null;
		ReturnedHeaders = null;
		ResponseCode = 0;
		ResultTotalLen = 0;
		ResultRecievdLen = 0;
		OutOfMemory = false;
		OutOfDisk = false;
		HasContentRangeHeader = false;
		
		RequestPointer = pointer;
		requestThread = new Thread() {
			// These are worker fields rather than locals so the catch and finally blocks can reach
			// them. baf stays null until after the headers are read, which is why the generic
			// catch checks it.
			HttpURLConnection conn = null;
			InputStream instream = null;
	        ByteArrayBuffer baf;
			
			public void run() {

				try 
				{
					android.util.Log.e("HTTP request", "start request "+requestType+" from url: " + url);
					RequestPointer = pointer;
					String splitHeaders[] = null;
					if (headers != null)
					{
						// Removing CR lets both "\r\n" and "\n" separators work: "A:1\r\nB:2"
						// splits into "A:1" and "B:2".
						splitHeaders = headers.replaceAll("\r", "").split("\n");
					}
					
					if (requestType.equals("GET") || requestType.equals("POST"))
					{
						URL urlObject = new URL(url);
						conn = (HttpURLConnection) urlObject.openConnection();
						
						// This is a static setting, so it changes redirect handling for every
						// HttpURLConnection in the process, not just this one.
						HttpURLConnection.setFollowRedirects(true);
						conn.setConnectTimeout(timeoutSeconds*1000);
						conn.setReadTimeout(timeoutSeconds*1000);
						conn.setRequestMethod(requestType);
						
						// Manage headers here.
						if (splitHeaders != null)
						{
							for (String postHeader : splitHeaders)
							{
								if (postHeader != null && !postHeader.equals("") )
								{
									// The limit of 2 keeps later colons inside the value: "Host:
									// a:8080" gives the key "Host" and the value " a:8080", with
									// its leading space kept. A line without a colon, or with an
									// empty side such as "X:", throws and ends the request with an
									// empty Result.
									String headerParts[] = postHeader.split(":", 2);
									if (headerParts.length == 2)
									{
										if (!(headerParts[0].length() == 0) && !(headerParts[1].length() == 0))
										{
											conn.addRequestProperty(headerParts[0], headerParts[1]);	
										}
										else
										{
											throw new Exception("Supplied header resulted in a null key and/or value. Supplied header was '"+postHeader+"'");
										}
										
									}
									else
									{
										throw new Exception("Supplied header was not in correct format 'key:value', but was '"+postHeader+"'");
									}
								}
								
							}
						}
						
						// Manage post data here.
						if (requestType.equals("POST"))
						{
							OutputStream writeStream = null;
							// This must be set before getOutputStream. The whole data array is
							// written at once; a null array throws and goes to the catch below.
							conn.setDoOutput(true);
							
							try
							{
								writeStream = conn.getOutputStream();
								writeStream.write(data);
							}
							catch(Exception e)
							{
								android.util.Log.w("taltatia.Mortar.Exception", "VVVVVVVVVVVVVVVVVVVVVV conn.getOutputStream 1 Exception thrown doing " + requestType + " from url: " + url);
								android.util.Log.w("taltatia.Mortar.Exception",  getExceptionString(e, true));

								// A failed body write ends the worker early with an empty Result.
								// The outer finally still runs after this return and disconnects.
								Result = new byte[0];
								IsFinished = true;

								return;
							}
							finally	// Cleanup resources
							{
								if (writeStream != null)
								{
									try
									{
										writeStream.close();
									}
									catch(Exception e)
									{
										android.util.Log.w("taltatia.Mortar.Exception", "VVVVVVVVVVVVVVVVVVVV conn.getOutputStream 2 Exception thrown doing " + requestType + " from url: " + url);
										android.util.Log.w("taltatia.Mortar.Exception",  getExceptionString(e, true));
									}
								}
							}
						}
						
						// Read data here
						if (conn instanceof HttpURLConnection)
						{
							// For POST this is reached only after the body stream has been closed,
							// so the complete body goes out with the request.
							ResponseCode = conn.getResponseCode();
							
						} else {
							android.util.Log.e("HTTP request", "error - not a http request!");
						}
						
						// HttpURLConnection throws here for error statuses (400 and above). Such
						// responses end in the generic catch with an empty Result, while
						// ResponseCode already holds the status.
						InputStream in = conn.getInputStream();
						BufferedInputStream bis=new BufferedInputStream(in);
						
						// The map groups repeated header names, so the fields are counted over
						// all its values. Index 0 is the status line, with a null key, so it is
						// skipped but does not end the loop.
						int fieldCount = 0;
						for (java.util.List<String> values : conn.getHeaderFields().values())
							fieldCount += values.size();
						final int numOFHeaders = fieldCount;
                        ReturnedHeaders = new String();
						for(int i=0;i<numOFHeaders;++i)
						{
							final String key = conn.getHeaderFieldKey(i);
                            final String headerValue = conn.getHeaderField(i);
							if(key != null || headerValue != null)
							{
								if (key != null && headerValue != null)
								{
                                    ReturnedHeaders += key + ": " + headerValue;
                                    // The separator is skipped only at the last counted index, so
                                    // with three fields the third line gets no trailing newline.
                                    if ( i < numOFHeaders - 1 )
                                    {
                                        ReturnedHeaders += "\n";
                                    }
									android.util.Log.e("HTTP request", "response header " + key + "=" + headerValue);
									if(key.equalsIgnoreCase("Content-Length"))
									{
										// A non-numeric value, or one above the int range, throws
										// NumberFormatException and ends the request in the
										// generic catch.
										ResultTotalLen = Integer.parseInt(headerValue);
										android.util.Log.e("HTTP request", "alex.lee *************************************************************** ResultTotalLen bytes:" + ResultTotalLen);
									}
									else if(key.equalsIgnoreCase("Content-Range"))
									{
										HasContentRangeHeader = true;
										android.util.Log.e("HTTP request", "alex.lee *************************************************************** HasContentRangeHeader = " + HasContentRangeHeader);
									}
								}
							}
							else
							{
								// stop at the first index with neither key nor value
								break;
							}
						}
						
						ResultRecievdLen = 0;
						android.util.Log.e("HTTP request", "alex.lee ResultTotalLenResultTotalLenResultTotalLenResultTotalLen ResultTotalLen bytes:" + ResultTotalLen);

						baf = new ByteArrayBuffer(50);
						
						// The check runs only when Content-Length was given; responses without it
						// skip the check.
						if(ResultTotalLen>0)
						{
                            File _file = new File("/data/data/");
							android.util.Log.e("HTTP request", "alex.lee _file .getFreeSpace()" + _file.getFreeSpace());
							// The product is done in long arithmetic: for a length of
							// 1,000,000,000 the required space is 3,000,000,000, which would
							// overflow int.
							long NeedSpace = 3L*ResultTotalLen;
							android.util.Log.e("HTTP request", "alex.lee *************************************************************** NeedSpace bytes:" + NeedSpace);
							if(_file.getFreeSpace()<NeedSpace)
							{
								throw new MyWillOutOfDiskException("before download out of space");
							} 
                        }
						
						int current=0;
						// The body is read one byte at a time. BufferedInputStream fills its
						// buffer in blocks, so each read() does not go to the socket, and the
						// 50-byte ByteArrayBuffer grows as needed.
						while((current=bis.read())!=-1)
						{
							baf.append((byte)current);
							ResultRecievdLen++;
						}
						Result = baf.toByteArray();
						
						// An empty body leaves the flag unset here; the finally block still sets
						// it.
						if (Result.length != 0)
						{
							IsFinished = true;
						}
					}
					else
					{
						throw new Exception("Supplied requestType was neither 'GET' or 'POST', but was " + requestType);
					}
				}
				catch(java.net.SocketTimeoutException e)
				{
					android.util.Log.w("taltatia.Mortar.Exception", "Timeout when doing " + requestType + " with url: " + url);
					android.util.Log.w("taltatia.Mortar.Exception", getExceptionString(e, true));

                    // Bytes are kept only for responses that carried Content-Range, so the
                    // received part of a ranged download survives the timeout.
                    if ( HasContentRangeHeader == true )
                    {
                        Result = baf.toByteArray();
                    }
                    else
                    {
                        Result = new byte[0];
                    }
					IsFinished = true;
				}
				catch(MyWillOutOfDiskException e)
				{
					android.util.Log.w("taltatia.Mortar.Exception", "Exception thrown doing " + requestType + " from url: " + url);
					android.util.Log.w("taltatia.Mortar.Exception", getExceptionString(e, true));

					// OutOfDisk is set only by the space check before any body bytes are read, so
					// Result is always empty on this path.
					OutOfDisk=true;
                    Result = new byte[0];
					IsFinished = true;
				}
				catch(OutOfMemoryError e)
				{
					android.util.Log.w("taltatia.Mortar.Exception", "Exception thrown doing " + requestType + " from url: " + url);
					android.util.Log.w("taltatia.Mortar.Exception", getExceptionString(e, true));

					OutOfMemory=true;
                    Result = new byte[0];
					IsFinished = true;
				}
				catch(Exception e)
				{
					android.util.Log.w("taltatia.Mortar.Exception", "Exception thrown doing " + requestType + " from url: " + url);
					android.util.Log.w("taltatia.Mortar.Exception", getExceptionString(e, true));

                    // This catches bad URLs, bad headers, unsupported methods, error statuses and
                    // parse failures. baf is null if the failure came before the headers were
                    // processed.
                    if ( HasContentRangeHeader == true && baf != null )
                    {
                        Result = baf.toByteArray();
                    }
                    else
                    {
                        Result = new byte[0];
                    }
					IsFinished = true;
				}
				finally
				{					
					android.util.Log.w("taltatia.Mortar.Exception", "finally conn.disconnect********************************************" + requestType + " from url: " + url);
					// This runs after every path, including the early return from the body-write
					// failure, so IsFinished always ends true.
					IsFinished = true;
					
					if(conn != null)
					{
						conn.disconnect();
					}
				
					try {
						if(instream != null)		instream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}		
			}
		};
		requestThread.start();
	}
	
	/**
	 * Returns the class name and message, an optional stack trace, and then each cause in turn,
	 * every cause indented one tab deeper.
	 */
	public static String getExceptionString(Throwable exception, boolean printStackTrace) {
		StringBuffer sb = new StringBuffer();
		getExceptionString_Internal(exception, printStackTrace, "", "\t", sb);
		return sb.toString();
	}
	
	/**
	 * Recursion follows getCause until it returns null. For an IOException caused by a
	 * SocketException the output is "java.io.IOException\nmessage: ...\ncaused by:
	 * java.net.SocketException\n\tmessage: ...".
	 */
	protected static void getExceptionString_Internal(Throwable exception, boolean printStackTrace, String currentIndent, String indent, StringBuffer sb) {
		sb.append(exception.getClass().getName()).append("\n");
		sb.append(currentIndent); sb.append("message: "+exception.getMessage()).append("\n");
		if (printStackTrace) {
			sb.append(currentIndent); sb.append("stack trace:").append("\n");
			StackTraceElement[] traceElements = exception.getStackTrace();
			for (int x = 0; x < traceElements.length; ++x) {
				sb.append(currentIndent);
				sb.append(indent);
				sb.append("at ");
				sb.append(traceElements[x].toString());
				sb.append("\n");
			}
		}
		
		Throwable cause = exception.getCause();
		if (cause != null) {
			sb.append(currentIndent); sb.append("caused by: ");
			getExceptionString_Internal(cause, printStackTrace, currentIndent+indent, indent, sb);
			sb.append("\n");
		}
	}
}
