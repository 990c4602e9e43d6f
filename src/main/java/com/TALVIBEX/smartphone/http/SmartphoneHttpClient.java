/*
 * Extends the shared HTTP client with app-specific request variants that send one request and
 * stream the response body into a named file or a byte array. Each public method pairs with a
 * start* builder. The builders defined here create a DefaultHttpClient for the url's scheme, merge
 * default parameters into params, set headers and the inherited HTTP params, and execute. The
 * public method then checks the status, copies the body and closes the client. Because url,
 * client, request, params, headerList and httpParams are shared inherited fields, calls on one
 * instance must not overlap, and count2 carries server-busy retries across calls.
 */
package com.TALVIBEX.smartphone.http;

import android.content.Context;
import android.util.Log;

import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.gt.common.http.CommonHttpClient;
import com.gt.common.http.ConnectionException;
import com.gt.common.http.InvalidNetworkException;
import com.gt.common.http.SSLSocketFactory;
import com.gt.common.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class SmartphoneHttpClient extends CommonHttpClient {
	/**
	 * Only getFile notifies this listener, once per chunk it reads; when it is null, no callbacks
	 * are made.
	 */
	private OnDownLoadListener2 downLoadListener2;

	public void setOnDownLoadListener2(OnDownLoadListener2 mDownLoadListener) {
		downLoadListener2 = mDownLoadListener;
	}

	/**
	 * Server-busy retry counter that post2, post3, get2, get3, get4 and getNoTimeTag increment and
	 * getFile only reads. Nothing in this class resets it. After five retries on an instance,
	 * every later chunk those methods read is replaced by the ErrorCode -10 text.
	 */
	int count2 = 0;

	/**
	 * With isNeedSession, the application object's session key is sent as a Cookie header
	 * "Session=<key>", and a null key yields the literal text "Session=null". For image calls the
	 * key comes from context.getApplicationContext(). Otherwise context itself is cast, so
	 * non-image session calls need the application object as context or the cast throws
	 * ClassCastException.
	 */
	public SmartphoneHttpClient(String url, Context context,
			boolean isNeedSession, boolean isImageCall, Integer timeout) {
		super(url, context, timeout);
		if (isNeedSession) {
			String session = null;

			if (isImageCall) {
				session = ((SmartphoneApplication) context
						.getApplicationContext()).getSessionKey();
				// mIsImageCall is assigned in every branch except session-backed non-image calls,
				// where it keeps the value the base class gave it.
				mIsImageCall = isImageCall;
			} else {
				session = ((SmartphoneApplication) context).getSessionKey();
			}
			// Only whether a key exists is logged; the key itself is masked.
			Log.e("110", "session>> " + (session != null ? "***" : null));
			addHeader("Cookie", "Session=" + session);
		} else {
			mIsImageCall = isImageCall;
		}
	}

	/**
	 * Posts through the inherited startPostConnection, saves the body to fileName and returns the
	 * session key taken from the response's Server header. Returns null when no Server header is
	 * present and "" when that header lacks "Session=". A non-200 status still saves the error
	 * body to the file, then throws ConnectionException with SC_NOT_FOUND whatever the real status
	 * was.
	 */
	public String postForLogin(String fileName) throws ConnectionException,
			InvalidNetworkException {
		FileOutputStream fos = null;
		InputStream is = null;
		String sessionKey = null;

		Log.i("http", "postForLogin>> url >>>  " + url);

		try {
			HttpResponse httpResponse = startPostConnection();
			int httpStatus = httpResponse.getStatusLine().getStatusCode();
			Log.i("http", "postForLogin httpStatus >>>  " + httpStatus );
			if (httpStatus == HttpStatus.SC_OK) {
				is = httpResponse.getEntity().getContent();
				// Opening the stream truncates any existing file, so an earlier response never
				// mixes with this one; with a null content stream the file is left empty.
				fos = new FileOutputStream(fileName);
				if (is != null) {
					byte[] data = new byte[4096];

					// the response body is wrapped in a <Root> element
					String xmlht = "<Root>";
					String xmlhtend = "</Root>";
					byte[] bxmlht = xmlht.getBytes();
					// xmlht.length() is used as a byte count, which matches the encoded length
					// because the tag is plain ASCII.
					fos.write(bxmlht, 0, xmlht.length());

					int read_count = 0;
					while (-1 != (read_count = is.read(data))) {
						fos.write(data, 0, read_count);
						Log.i("http", "postForLogin in >>>  " + is);
					}

					byte[] bxmlhtend = xmlhtend.getBytes();
					fos.write(bxmlhtend, 0, xmlhtend.length());
				}
				
				Header[] headers = httpResponse.getAllHeaders();
				Log.i("cookie", " headers >>>  " + headers);
				// Headers are scanned in order, so if several Server headers arrive, the last one
				// decides the returned key.
				for (int i = 0; i < headers.length; i++) {
					Header header = headers[i];
					if (null != header) {
						Log.i("cookie", header.getName());

						// the session key is delivered in the "Server" header
						if ("Server".equals(header.getName())) {
							sessionKey = header.getValue();
							String token = "Session=";

							if (sessionKey != null
									&& !sessionKey.trim().equals("")) {
								// Everything from the token's end to the value's end is kept.
								// Example: "Session=abc123" becomes "abc123", and "x; Session=abc"
								// becomes "abc".
								if (sessionKey.indexOf(token) != -1) {
									sessionKey = sessionKey.substring(
											sessionKey.indexOf(token)
													+ token.length(),
											sessionKey.length());
								}
							}

							// If no token was found the value is unchanged, so this comparison
							// turns it into "", meaning no session; an empty or blank header value
							// also ends up as "".
							if (sessionKey.equals(header.getValue())) {
								sessionKey = "";
							}
						}
					}
				}
			} else {
				
					// The error body is still saved before throwing, so after the exception the
					// file holds what the server sent and the log line below can print it.
					Log.i("http", " ConnectionException >>> url >>>  " + url);
					is = httpResponse.getEntity().getContent();
					fos = new FileOutputStream(fileName);
					if (is != null) 
					{
						byte[] data = new byte[4096];

						int read_count = 0;
						while (-1 != (read_count = is.read(data))) 
						{
							fos.write(data, 0, read_count);
						}
					}
				
					Log.i("http", " http error >> " + httpStatus + " , file >>  "
							+ FileUtil.readFile(fileName));
					throw new ConnectionException(url, HttpStatus.SC_NOT_FOUND);
			}
		} catch (ConnectionException e) {
			e.printStackTrace();
			throw e;
		} catch (InvalidNetworkException e) {
			throw e;
		} catch (Exception e) {
			// Any other failure, including IO errors while copying, becomes ConnectionException
			// with SC_NOT_FOUND.
			e.printStackTrace();
			throw new ConnectionException(url, HttpStatus.SC_NOT_FOUND);
		} finally {
			// Each close sits in its own try, so a failure closing one stream does not skip
			// closing the other stream or the client.
			try {
				if (null != is) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (null != fos) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			closeHttpClient();
		}


		// Reached only on a 200 response; every other path throws.
		return sessionKey;
	}

	/**
	 * Sends strXML in the shifted, checksummed byte form built by startPostXMLConnection and saves
	 * the reply to aFileName exactly as received, without decoding it. A non-200 reply is saved
	 * too, then reported as ConnectionException with SC_NOT_FOUND.
	 */
	public void postXML(String aFileName, String strXML)
			throws ConnectionException, InvalidNetworkException {
		FileOutputStream fos = null;
		InputStream is = null;

		Log.i("http", "postXML>> url >>>  " + url);
		Log.i("http", "postXML>> strXML >>>  " + strXML);

		try {
			HttpResponse httpResponse = startPostXMLConnection(strXML);
			int httpStatus = httpResponse.getStatusLine().getStatusCode();
			Log.i("http", "postXML httpStatus >>>  " + httpStatus);
			if (httpStatus == HttpStatus.SC_OK) {
				is = httpResponse.getEntity().getContent();
				fos = new FileOutputStream(aFileName);
				if (is != null) {
					byte[] data = new byte[4096];

					int read_count = 0;
					while (-1 != (read_count = is.read(data))) {
						fos.write(data, 0, read_count);
					}

				}
			} else {
				Log.i("http", " ConnectionException >>> url >>>  " + url);
				is = httpResponse.getEntity().getContent();
				fos = new FileOutputStream(aFileName);
				if (is != null) {
					byte[] data = new byte[4096];

					int read_count = 0;
					while (-1 != (read_count = is.read(data))) {
						fos.write(data, 0, read_count);
					}

				}
				Log.i("http", " http error >> " + httpStatus + " , file >>  "
						+ FileUtil.readFile(aFileName));
				throw new ConnectionException(url, HttpStatus.SC_NOT_FOUND);
			}
		} catch (ConnectionException e) {
			e.printStackTrace();
			throw e;
		} catch (InvalidNetworkException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ConnectionException(url, HttpStatus.SC_NOT_FOUND);
		} finally {
			try {
				if (null != is) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (null != fos) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			closeHttpClient();
		}
	}

	/**
	 * Same flow as postXML, but the body goes out through startPostXMLConnection2 as the string's
	 * plain default-charset bytes, with no shift or checksum.
	 */
	public void postXML2(String aFileName, String strXML)
			throws ConnectionException, InvalidNetworkException {
		FileOutputStream fos = null;
		InputStream is = null;

		Log.i("http", "postXML>> url >>>  " + url);
		Log.i("http", "postXML>> strXML >>>  " + strXML);

		try {
			HttpResponse httpResponse = startPostXMLConnection2(strXML);
			int httpStatus = httpResponse.getStatusLine().getStatusCode();
			Log.i("http", "postXML httpStatus >>>  " + httpStatus);
			if (httpStatus == HttpStatus.SC_OK) {
				is = httpResponse.getEntity().getContent();
				fos = new FileOutputStream(aFileName);
				if (is != null) {
					byte[] data = new byte[4096];

					int read_count = 0;
					while (-1 != (read_count = is.read(data))) {
						fos.write(data, 0, read_count);
					}

				}

			} else {
				Log.i("http", " ConnectionException >>> url >>>  " + url);
				is = httpResponse.getEntity().getContent();
				fos = new FileOutputStream(aFileName);
				if (is != null) {
					byte[] data = new byte[4096];

					int read_count = 0;
					while (-1 != (read_count = is.read(data))) {
						fos.write(data, 0, read_count);
					}

				}
				Log.i("http", " http error >> " + httpStatus + " , file >>  "
						+ FileUtil.readFile(aFileName));
				throw new ConnectionException(url, HttpStatus.SC_NOT_FOUND);
			}
		} catch (ConnectionException e) {
			e.printStackTrace();
			throw e;
		} catch (InvalidNetworkException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ConnectionException(url, HttpStatus.SC_NOT_FOUND);
		} finally {
			try {
				if (null != is) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (null != fos) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			closeHttpClient();
		}
	}

	/**
	 * Adds each default parameter whose name is not already in params, so explicitly added values
	 * win over defaults. Example: params holding a=1 with defaults a=9 and b=2 keep a=1 and gain
	 * b=2. Names already duplicated in params stay as they are.
	 */
	private void checkNAddDefaultParam2() {
		List<String> inList = new ArrayList<String>();

		for (NameValuePair nvp : params) {
			String name = nvp.getName();
			inList.add(name);
		}

		Set<String> k = defaultParams.keySet();
		for (String name : k) {
			if (!inList.contains(name)) {
				addParam(name, defaultParams.get(name));
			}
		}
	}

	/**
	 * Builds a new client for the url's scheme, then POSTs aRawData as application/octet-stream in
	 * the encoded form below. Each call replaces the inherited client and request fields, so the
	 * caller must close the client afterwards, as postXML does in its finally block. Any
	 * exception, InvalidNetworkException included, is wrapped as ConnectionException with
	 * SC_NOT_FOUND.
	 */
	private HttpResponse startPostXMLConnection(String aRawData)
			throws ConnectionException, InvalidNetworkException {
		try {
			// For https, a registry maps https to port 443 through the library SSLSocketFactory
			// and http to port 80, under a SingleClientConnManager that holds one connection. No
			// protocol version is set on this path.
			if (url.startsWith("https")) {
				SchemeRegistry schemeRegistry = new SchemeRegistry();
				SSLSocketFactory ssf = new SSLSocketFactory("");
				ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
				schemeRegistry.register(new Scheme("https", ssf, 443));
				schemeRegistry.register(new Scheme("http",
						PlainSocketFactory.getSocketFactory(), 80));

				HttpParams paramsSchema = new BasicHttpParams();
				ClientConnectionManager ccm = new SingleClientConnManager(
						paramsSchema, schemeRegistry);
				client = new DefaultHttpClient(ccm, paramsSchema);
			} else {
				// This local httpParams exists only inside the else block; the later setParams
				// call uses the inherited field of the same name.
				HttpParams httpParams = new BasicHttpParams();
				httpParams.setParameter("http.protocol.version",
						HttpVersion.HTTP_1_1);
				client = new DefaultHttpClient(httpParams);
			}

			// Default parameters are merged into params here, while the request body below is
			// built only from aRawData.
			checkNAddDefaultParam2();

			Log.i("post", " url >>  " + url.toString());

			HttpPost post = new HttpPost(url);
			request = post;
			
			// getBytes() uses the platform default charset, so the encoded bytes depend on it.
			byte[] byteStrXml = aRawData.getBytes();

			// every byte is shifted by 128 and followed by a 16-bit checksum of the original bytes
			ByteBuffer buf = ByteBuffer.allocate(byteStrXml.length+2);		
			// mf is the same array as byteStrXml, not a copy. Each byte must be added to the sum
			// before its shifted value overwrites it; swapping the two statements in the loop
			// would sum shifted bytes.
			long szV = 0L;
			byte mf[] = byteStrXml;
			
			for (int i = 0; i < byteStrXml.length; i++) {
				szV+= byteStrXml[i] & 0xFF;
				// Adding 128 wraps within a byte and flips the top bit: 0x41 becomes 0xC1, and
				// 0xC1 becomes 0x41.
				mf[i] = (byte) (byteStrXml[i] + 128);
			}

			// Masking keeps the sum's low 16 bits, so long bodies wrap instead of growing.
			// Example: "AB" is 0x41, 0x42, which sum to 131 (0x0083). The shifted bytes are 0xC1,
			// 0xC2 and the trailer is 0x00, 0x83, giving four bytes in all.
			szV = szV & 65535;

			buf.put(mf);
			buf.put((byte) (szV >>> 8));       // high
			buf.put((byte) szV);               // low

			// The buffer was sized to exactly length+2 and is now full, so array() returns the
			// complete encoded body.
			byte[] bbstr = buf.array();
			ByteArrayEntity entity1 = new ByteArrayEntity(bbstr);
			entity1.setContentType("application/octet-stream");
			((HttpPost) request).setEntity(entity1);

			((HttpPost) request).setHeaders(headerList
					.toArray(new Header[headerList.size()]));
			// Headers are set first; setParams then makes the inherited httpParams field the
			// request's parameters.
			setDefaultParams();
			((HttpPost) request).setParams(httpParams);

			// The response is returned unread; the caller reads and closes its content.
			return client.execute(request);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ConnectionException(url, HttpStatus.SC_NOT_FOUND);
		}
	}
	
	/**
	 * Same client setup and request flow as startPostXMLConnection, but the entity holds the
	 * string's raw bytes, so the server gets plain text under an application/octet-stream content
	 * type.
	 */
	private HttpResponse startPostXMLConnection2(String aRawData)
	throws ConnectionException, InvalidNetworkException {
		try {
			if (url.startsWith("https")) {
				SchemeRegistry schemeRegistry = new SchemeRegistry();
				SSLSocketFactory ssf = new SSLSocketFactory("");
				ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
				schemeRegistry.register(new Scheme("https", ssf, 443));
				schemeRegistry.register(new Scheme("http",
						PlainSocketFactory.getSocketFactory(), 80));
				HttpParams paramsSchema = new BasicHttpParams();
				ClientConnectionManager ccm = new SingleClientConnManager(
						paramsSchema, schemeRegistry);
				client = new DefaultHttpClient(ccm, paramsSchema);
			} else {
				HttpParams httpParams = new BasicHttpParams();
				httpParams.setParameter("http.protocol.version",
						HttpVersion.HTTP_1_1);
				client = new DefaultHttpClient(httpParams);
			}

			checkNAddDefaultParam2();

			Log.i("post", " url >>  " + url.toString());

			HttpPost post = new HttpPost(url);
			request = post;
			
			byte[] byteStrXml = aRawData.getBytes();
						
			ByteArrayEntity entity1 = new ByteArrayEntity(byteStrXml);
			entity1.setContentType("application/octet-stream");
			((HttpPost) request).setEntity(entity1);
					
			((HttpPost) request).setHeaders(headerList
					.toArray(new Header[headerList.size()]));
			setDefaultParams();
			((HttpPost) request).setParams(httpParams);

			return client.execute(request);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ConnectionException(url, HttpStatus.SC_NOT_FOUND);
		}
	}

	/**
	 * Same status handling and file copy as postXML, posting strRawData through
	 * startPostRawDataConnection.
	 */
	public void postRawData(String aFileName, String strRawData)
			throws ConnectionException, InvalidNetworkException {
		FileOutputStream fos = null;
		InputStream is = null;

		Log.i("http", "postRawData >> url >>>  " + url);
		Log.i("http", "postRawData >> strRawData >>>  " + strRawData);

		try {
			HttpResponse httpResponse = startPostRawDataConnection(strRawData);
			int httpStatus = httpResponse.getStatusLine().getStatusCode();
			Log.i("http", " httpStatus >>>  " + httpStatus);
			if (httpStatus == HttpStatus.SC_OK) {
				is = httpResponse.getEntity().getContent();
				fos = new FileOutputStream(aFileName);
				if (is != null) {
					byte[] data = new byte[4096];

					int read_count = 0;
					while (-1 != (read_count = is.read(data))) {
						fos.write(data, 0, read_count);
					}

				}

			} else {
				Log.i("http", " ConnectionException >>> url >>>  " + url);
				is = httpResponse.getEntity().getContent();
				fos = new FileOutputStream(aFileName);
				if (is != null) {
					byte[] data = new byte[4096];

					int read_count = 0;
					while (-1 != (read_count = is.read(data))) {
						fos.write(data, 0, read_count);
					}

				}
				Log.i("http", " http error >> " + httpStatus + " , file >>  "
						+ FileUtil.readFile(aFileName));
				throw new ConnectionException(url, HttpStatus.SC_NOT_FOUND);
			}
		} catch (ConnectionException e) {
			e.printStackTrace();
			throw e;
		} catch (InvalidNetworkException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ConnectionException(url, HttpStatus.SC_NOT_FOUND);
		} finally {
			try {
				if (null != is) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (null != fos) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			closeHttpClient();
		}
	}

	/**
	 * Sends aRawData as a StringEntity encoded in UTF-8, unlike the XML variants, which use the
	 * default charset and a byte entity. The content type is left at StringEntity's own default.
	 */
	private HttpResponse startPostRawDataConnection(String aRawData)
			throws ConnectionException, InvalidNetworkException {
		try {
			if (url.startsWith("https")) {
				SchemeRegistry schemeRegistry = new SchemeRegistry();
				SSLSocketFactory ssf = new SSLSocketFactory("");
				ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
				schemeRegistry.register(new Scheme("https", ssf, 443));
				schemeRegistry.register(new Scheme("http",
						PlainSocketFactory.getSocketFactory(), 80));

				HttpParams paramsSchema = new BasicHttpParams();
				ClientConnectionManager ccm = new SingleClientConnManager(
						paramsSchema, schemeRegistry);
				client = new DefaultHttpClient(ccm, paramsSchema);
			} else {
				HttpParams httpParams = new BasicHttpParams();
				httpParams.setParameter("http.protocol.version",
						HttpVersion.HTTP_1_1);
				client = new DefaultHttpClient(httpParams);
			}
			checkNAddDefaultParam2();

			Log.i("post", " url >>  " + url.toString());

			HttpPost post = new HttpPost(url);
			request = post;
			StringEntity entity = new StringEntity(aRawData, "utf-8");
			((HttpPost) request).setEntity(entity);
			((HttpPost) request).setHeaders(headerList
					.toArray(new Header[headerList.size()]));
			setDefaultParams();
			((HttpPost) request).setParams(httpParams);

			return client.execute(request);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ConnectionException(url, HttpStatus.SC_NOT_FOUND);
		}
	}

	/**
	 * Posts the caller's bytes unchanged through startPostRawByteConnection and saves the reply
	 * with the same status handling as postXML.
	 */
	public void postRawByte(String aFileName, byte[] rawByte)
			throws ConnectionException, InvalidNetworkException {
		FileOutputStream fos = null;
		InputStream is = null;

		Log.i("http", "postRawByte >> url >>>  " + url);

		try {
			HttpResponse httpResponse = startPostRawByteConnection(rawByte);
			int httpStatus = httpResponse.getStatusLine().getStatusCode();
			Log.i("http", " httpStatus >>>  " + httpStatus);
			if (httpStatus == HttpStatus.SC_OK) {
				is = httpResponse.getEntity().getContent();
				fos = new FileOutputStream(aFileName);
				if (is != null) {
					byte[] data = new byte[4096];

					int read_count = 0;
					while (-1 != (read_count = is.read(data))) {
						fos.write(data, 0, read_count);
					}

				}

			} else {
				Log.i("http", " ConnectionException >>> url >>>  " + url);
				is = httpResponse.getEntity().getContent();
				fos = new FileOutputStream(aFileName);
				if (is != null) {
					byte[] data = new byte[4096];

					int read_count = 0;
					while (-1 != (read_count = is.read(data))) {
						fos.write(data, 0, read_count);
					}

				}
				Log.i("http", " http error >> " + httpStatus + " , file >>  "
						+ FileUtil.readFile(aFileName));
				throw new ConnectionException(url, HttpStatus.SC_NOT_FOUND);
			}
		} catch (ConnectionException e) {
			e.printStackTrace();
			throw e;
		} catch (InvalidNetworkException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ConnectionException(url, HttpStatus.SC_NOT_FOUND);
		} finally {
			try {
				if (null != is) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (null != fos) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			closeHttpClient();
		}
	}

	/**
	 * Same setup as the other POST builders, with rawData sent as an application/octet-stream
	 * body.
	 */
	private HttpResponse startPostRawByteConnection(byte[] rawData)
			throws ConnectionException, InvalidNetworkException {
		try {
			if (url.startsWith("https")) {
				SchemeRegistry schemeRegistry = new SchemeRegistry();
				SSLSocketFactory ssf = new SSLSocketFactory("");
				ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
				schemeRegistry.register(new Scheme("https", ssf, 443));
				schemeRegistry.register(new Scheme("http",
						PlainSocketFactory.getSocketFactory(), 80));

				HttpParams paramsSchema = new BasicHttpParams();
				ClientConnectionManager ccm = new SingleClientConnManager(
						paramsSchema, schemeRegistry);
				client = new DefaultHttpClient(ccm, paramsSchema);
			} else {
				HttpParams httpParams = new BasicHttpParams();
				httpParams.setParameter("http.protocol.version",
						HttpVersion.HTTP_1_1);
				client = new DefaultHttpClient(httpParams);
			}

			checkNAddDefaultParam2();

			Log.i("post", " url >>  " + url.toString());

			HttpPost post = new HttpPost(url);
			request = post;
			
			ByteArrayEntity entity1 = new ByteArrayEntity(rawData);
			entity1.setContentType("application/octet-stream");
			((HttpPost) request).setEntity(entity1);
					
			((HttpPost) request).setHeaders(headerList
					.toArray(new Header[headerList.size()]));
			setDefaultParams();
			((HttpPost) request).setParams(httpParams);

			return client.execute(request);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ConnectionException(url, HttpStatus.SC_NOT_FOUND);
		}
	}

	/**
	 * POSTs through the inherited startPostConnection and copies the body to aFileName whatever
	 * the status, which is only logged. If a chunk contains the server-busy text, it waits two
	 * seconds, calls the inherited post(aFileName), increments count2 and stops copying this
	 * response. Once count2 has reached five, each chunk is replaced by the ErrorCode -10 text.
	 */
	public void post2(String aFileName) throws ConnectionException,
			InvalidNetworkException {
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			HttpResponse httpResponse = startPostConnection();
			int httpStatus = httpResponse.getStatusLine().getStatusCode();
			Log.i("http", " httpStatus >>>  " + httpStatus);
			is = httpResponse.getEntity().getContent();
			fos = new FileOutputStream(aFileName);
			if (is != null) {
				byte[] buf = new byte[4096];
				String str;
				int numBytesRead = 0;
				while ((numBytesRead = is.read(buf)) != -1) {
					// The whole 4096-byte buffer is decoded, not just numBytesRead bytes, so bytes
					// left over from an earlier, longer chunk are searched as well.
					str = new String(buf);
					if (count2 < 5) {
						if (str.contains("System is under busy , Please try again later.")) {
							Thread.sleep(2000);
							post(aFileName);
							count2++;
							break;
						}
						// Chunks read before the busy text is found are already in the file; the
						// chunk that contains it is not written.
						fos.write(buf, 0, numBytesRead);
					} else {
			        	// Example: with count2 at 5 and a reply read in three chunks, the file
			        	// ends up holding the error text three times in a row.
			        	String strError = "<ErrorCode>-10</ErrorCode>";
			        	fos.write(strError.getBytes(), 0, strError.getBytes().length);
					}
				}
			}
		} catch (ConnectionException e) {
			e.printStackTrace();
			throw e;
		} catch (InvalidNetworkException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ConnectionException(url, HttpStatus.SC_NOT_FOUND);
		} finally {
			try {
				if (null != is) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (null != fos) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			closeHttpClient();
		}
		// This runs after the finally block, so the saved file is logged only when no exception
		// was thrown.
		try {
			Log.i("post2", FileUtil.readFile(aFileName));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as post2, but returns the response. Its content stream has already been read and
	 * closed here, so callers can use only its status line and headers.
	 */
	public HttpResponse post3(String aFileName) throws ConnectionException,
			InvalidNetworkException {
		FileOutputStream fos = null;
		InputStream is = null;
		HttpResponse httpResponse = null;
		try {
			httpResponse = startPostConnection();
			int httpStatus = httpResponse.getStatusLine().getStatusCode();
			Log.i("http", " httpStatus >>>  " + httpStatus);
			is = httpResponse.getEntity().getContent();
			fos = new FileOutputStream(aFileName);
			if (is != null) {
				byte[] buf = new byte[4096];
				String str;
				int numBytesRead = 0;
				while ((numBytesRead = is.read(buf)) != -1) {
					str = new String(buf);
					if (count2 < 5) {
						if (str.contains("System is under busy , Please try again later.")) {
							Thread.sleep(2000);
							post(aFileName);
							count2++;
							break;
						}
						fos.write(buf, 0, numBytesRead);
					} else {
			        	String strError = "<ErrorCode>-10</ErrorCode>";
			        	fos.write(strError.getBytes(), 0, strError.getBytes().length);
					}
				}
			}
		} catch (ConnectionException e) {
			e.printStackTrace();
			throw e;
		} catch (InvalidNetworkException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ConnectionException(url, HttpStatus.SC_NOT_FOUND);
		} finally {
			try {
				if (null != is) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (null != fos) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			closeHttpClient();
		}
		try {
			Log.i("post3", FileUtil.readFile(aFileName));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpResponse;
	}

	/**
	 * Builds a new client, copies cookieList into its cookie store, appends every param to the url
	 * as a query string, and executes a GET with the shared headers and params.
	 */
	protected HttpResponse startGetConnectionNoTimeTag()
			throws ConnectionException, InvalidNetworkException {
		try {
			if (url.startsWith("https")) {
				SchemeRegistry schemeRegistry = new SchemeRegistry();
				SSLSocketFactory ssf = new SSLSocketFactory("");
				ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
				schemeRegistry.register(new Scheme("https", ssf, 443));
				schemeRegistry.register(new Scheme("http",
						PlainSocketFactory.getSocketFactory(), 80));

				HttpParams paramsSchema = new BasicHttpParams();
				ClientConnectionManager ccm = new SingleClientConnManager(
						paramsSchema, schemeRegistry);
				client = new DefaultHttpClient(ccm, paramsSchema);
			} else {				
				HttpParams httpParams = new BasicHttpParams();
				httpParams.setParameter("http.protocol.version",
						HttpVersion.HTTP_1_1);
				client = new DefaultHttpClient(httpParams);
				
			}

			checkNAddDefaultParam2();

			// A newly built client starts with an empty cookie store, so the cookies must be
			// copied in on every call.
			if (cookieList != null) {
				for (Cookie cookie : cookieList) {
					client.getCookieStore().addCookie(cookie);
				}
			}

			StringBuffer sb = new StringBuffer(url);

			for (Iterator<BasicNameValuePair> it = params.iterator(); it
					.hasNext();) {
				BasicNameValuePair elem = it.next();
				if (sb.toString().indexOf("?") >= 0) {
					sb.append("&");
				} else {
					sb.append("?");
				}
				sb.append(elem.getName() + "=" + elem.getValue());
			}

			Log.i("get", " url >>  " + sb.toString());

			request = new HttpGet();
			request.setURI(new URI(sb.toString().trim()));
			request.setHeaders(headerList
					.toArray(new Header[headerList.size()]));
			setDefaultParams();
			request.setParams(httpParams);
			return client.execute(request);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ConnectionException(url, HttpStatus.SC_NOT_FOUND);
		}
	}

	
	/**
	 * GETs the bare url through startGetConnection2, accepts 200 or 201, and otherwise throws
	 * ConnectionException with the real status. The body is copied under the same busy-retry rule
	 * as post2, with the inherited get(aFileName) doing the retry. The file is then passed to
	 * FileUtil.removeFileUTF8Bom.
	 */
	public HttpResponse get2(String aFileName) throws ConnectionException, InvalidNetworkException {
		HttpResponse httpResponse = null;
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			httpResponse = startGetConnection2();
			Log.i("ModaLog", "Debuglog: HttpResponse get2 response="+httpResponse.getStatusLine().getStatusCode());
			if ((httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
					&& (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_CREATED)) {
				throw new ConnectionException(url, httpResponse.getStatusLine()
						.getStatusCode());
			}
			is = httpResponse.getEntity().getContent();
			fos = new FileOutputStream(aFileName);

			if (is != null) {
				byte[] buf = new byte[4096];
				String str;
				int numBytesRead = 0;
				while ((numBytesRead = is.read(buf)) != -1) {
					str = new String(buf);
					if (count2 < 5) {
						if (str.contains("System is under busy , Please try again later.")) {
							Thread.sleep(2000);
							get(aFileName);
							count2++;
							break;
						}
						fos.write(buf, 0, numBytesRead);
					} else {
			        	String strError = "<ErrorCode>-10</ErrorCode>";
			        	fos.write(strError.getBytes(), 0, strError.getBytes().length);
					}
				}
			}
		} catch (ConnectionException e) {
			e.printStackTrace();
			throw e;
		} catch (InvalidNetworkException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			// Unexpected failures on the GET paths are reported with SC_SEE_OTHER, whereas the
			// POST paths use SC_NOT_FOUND.
			throw new ConnectionException(url, HttpStatus.SC_SEE_OTHER);
		}
		// Cleanup follows the try block rather than a finally, so it runs only when no exception
		// escaped above.
		try {
			if (null != is) {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			if (null != fos) {
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		closeHttpClient();
		FileUtil.removeFileUTF8Bom(aFileName);
		return httpResponse;
	}

	/**
	 * GETs with the query string built by startGetConnectionNoTimeTag and accepts only 200. The
	 * whole body is gathered in memory before writing, because the branch choice needs the first
	 * byte and the checksum needs the last two. A plain-text body is written unchanged. Otherwise
	 * the two-byte trailer is dropped and, when the sum matches, 128 is added back to each byte.
	 */
	public HttpResponse get3(String aFileName) throws ConnectionException,
			InvalidNetworkException {
		HttpResponse httpResponse = null;
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			httpResponse = startGetConnectionNoTimeTag();
			if ((httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK)) {
				throw new ConnectionException(url, httpResponse.getStatusLine()
						.getStatusCode());
			}
			is = httpResponse.getEntity().getContent();
			fos = new FileOutputStream(aFileName);

			// buffRead is taken once before reading and is only logged; available() gives an
			// estimate, not the body length.
			int buffRead = is.available();		
			
			if (is != null) {
				byte[] buf = new byte[4096];
				byte[] bufTotal = new byte[4096];
				String str;
				int numBytesRead = 0;
				int numBytesTotalRead = 0;
				boolean isReadNG = false;
				
					while ((numBytesRead = is.read(buf)) != -1) {						
						is.available();					
						Log.i("ModaLog", "len: "+Integer.toString(buffRead)+"\nbytesRead: "+Integer.toString(numBytesRead));
						str = new String(buf);
						if (count2 < 5) {
							if (str.contains("System is under busy , Please try again later.")) {
								Thread.sleep(2000);
								get(aFileName);
								count2++;
								break;					
							}	
							
							// isReadNG turns true once any chunk has been gathered. If the stream
							// was empty, or the first chunk triggered a retry, nothing is decoded
							// or written below.
							isReadNG= true;
							// Capacity grows to twice its size or to the needed size, whichever is
							// larger. Example: with 4096 bytes held and a 4096-byte read, the
							// capacity becomes 8192, so reads of any length fit.
							if (numBytesTotalRead + numBytesRead > bufTotal.length) {
								bufTotal = Arrays.copyOf(bufTotal, Math.max(bufTotal.length * 2, numBytesTotalRead + numBytesRead));
							}
							System.arraycopy(buf, 0, bufTotal, numBytesTotalRead,
									numBytesRead);
							numBytesTotalRead += numBytesRead;
							
						} else {
							String strError = "<ErrorCode>-10</ErrorCode>";
							fos.write(strError.getBytes(), 0, strError.getBytes().length);
						}
					}
											
					// The first byte picks the branch: a value from 0x01 to 0x7F means plain text.
					// A first byte with its top bit set reads as negative in Java, so it goes to
					// the checksum branch, and so does a first byte of 0x00.
					if(isReadNG)
					{											
						// plain text is written as is; otherwise the trailing checksum is verified and the 128 shift undone
						if(bufTotal[0] >0x0 && bufTotal[0]<0x80 )						
						{								
							fos.write(bufTotal, 0, numBytesTotalRead);
							String str_buffer = new String(bufTotal);					
						}
						else
						{
							long szV = 0L;
							// The trailer is read big-endian from the last two bytes, and masking
							// each part strips the sign extension of Java bytes. Example: a
							// trailer of 0x01, 0x83 gives 256 + 131 = 387.
							long szCheck = (bufTotal[numBytesTotalRead-2]<<8 & 0xFF00)+(bufTotal[numBytesTotalRead-1]&0xFF);
							
							// The sum runs over the bytes as received, before any shift is undone.
							// Example: a body of 0xC1, 0xC2 sums to 193 + 194 = 387, which matches
							// the trailer above. Both bytes then get 128 added and become 0x41,
							// 0x42, "AB".
							for (int i = 0; i < numBytesTotalRead-2; i++) {
								
								szV+= bufTotal[i] & 0xFF;
							}
							szV = szV & 65535;
							
							// On a mismatch the bytes stay as received, but the trailer is still
							// dropped below. A gathered body shorter than two bytes gives a
							// negative index on this branch, and the exception becomes
							// ConnectionException with SC_SEE_OTHER.
							if(szV == szCheck)
							{						
									for (int i = 0; i < numBytesTotalRead-2; i++) {
										bufTotal[i] += 128	;
									}
							}
									
							fos.write(bufTotal, 0, numBytesTotalRead-2);
							String str_buffer = new String(bufTotal);		
								
						}
					}					
			}
		} catch (ConnectionException e) {
			e.printStackTrace();
			throw e;
		} catch (InvalidNetworkException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ConnectionException(url, HttpStatus.SC_SEE_OTHER);
		}
		try {
			if (null != is) {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			if (null != fos) {
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		closeHttpClient();
		FileUtil.removeFileUTF8Bom(aFileName);
		return httpResponse;
	}
	
	/**
	 * Same as get2, but the request comes from the inherited startGetConnection instead of the
	 * bare-url startGetConnection2.
	 */
	public HttpResponse get4(String aFileName) throws ConnectionException, InvalidNetworkException {
		HttpResponse httpResponse = null;
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			httpResponse = startGetConnection();
			if ((httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
					&& (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_CREATED)) {
				throw new ConnectionException(url, httpResponse.getStatusLine()
						.getStatusCode());
			}
			is = httpResponse.getEntity().getContent();
			fos = new FileOutputStream(aFileName);

			if (is != null) {
				byte[] buf = new byte[4096];
				String str;
				int numBytesRead = 0;
				while ((numBytesRead = is.read(buf)) != -1) {
					str = new String(buf);
					if (count2 < 5) {
						if (str.contains("System is under busy , Please try again later.")) {
							Thread.sleep(2000);
							get(aFileName);
							count2++;
							break;
						}
						fos.write(buf, 0, numBytesRead);
					} else {
			        	String strError = "<ErrorCode>-10</ErrorCode>";
			        	fos.write(strError.getBytes(), 0, strError.getBytes().length);
					}
				}
			}
		} catch (ConnectionException e) {
			e.printStackTrace();
			throw e;
		} catch (InvalidNetworkException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ConnectionException(url, HttpStatus.SC_SEE_OTHER);
		}
		try {
			if (null != is) {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			if (null != fos) {
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		closeHttpClient();
		FileUtil.removeFileUTF8Bom(aFileName);
		return httpResponse;
	}
	
	/**
	 * Downloads the bare url through startGetConnection2, accepting 200 or 201. Chunks are copied
	 * without the busy-text check or the BOM step, so while count2 is below five, binary content
	 * passes through unchanged. The listener gets each chunk's size, so any progress total must be
	 * summed by the listener.
	 */
	public HttpResponse getFile(String aFileName) throws ConnectionException, InvalidNetworkException {
		HttpResponse httpResponse = null;
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			httpResponse = startGetConnection2();
			if ((httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
					&& (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_CREATED)) {
				throw new ConnectionException(url, httpResponse.getStatusLine().getStatusCode());
		     }
		     is = httpResponse.getEntity().getContent();
		     fos = new FileOutputStream(aFileName);
		     
		     if (is != null) {
					byte[] buf = new byte[4096];
					int numBytesRead = 0;
					while ((numBytesRead = is.read(buf)) != -1) {
						if (count2 < 5) {
							if( downLoadListener2 !=null){
								downLoadListener2.onDownLoadData(numBytesRead);
							}
							fos.write(buf, 0, numBytesRead);
						}else {
							String strError = "<ErrorCode>-10</ErrorCode>";
				        	fos.write(strError.getBytes(), 0, strError.getBytes().length);
						}
					}
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
				throw e;
			} catch (InvalidNetworkException e) {
				throw e;
			} catch (Exception e) {
				e.printStackTrace();
				throw new ConnectionException(url, HttpStatus.SC_SEE_OTHER);
			}
			try {
				if (null != is) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (null != fos) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			closeHttpClient();
		return httpResponse;
	}
	
	/**
	 * Sends the query-string GET from startGetConnectionNoTimeTag, accepts only 200, and copies
	 * the body with the same busy-retry rule and BOM step as get2.
	 */
	public HttpResponse getNoTimeTag(String aFileName) throws ConnectionException,
			InvalidNetworkException {
		HttpResponse httpResponse = null;
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			httpResponse = startGetConnectionNoTimeTag();
			if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				throw new ConnectionException(url, httpResponse.getStatusLine()
						.getStatusCode());
			}
			is = httpResponse.getEntity().getContent();
			fos = new FileOutputStream(aFileName);
			if (is != null) {
				byte[] buf = new byte[4096];
				String str;
				int numBytesRead = 0;
				while ((numBytesRead = is.read(buf)) != -1) {
					str = new String(buf);
					if (count2 < 5) {
						if (str.contains("System is under busy , Please try again later.")) {
							Thread.sleep(2000);
							get(aFileName);
							count2++;
							break;					
						}
						fos.write(buf, 0, numBytesRead);
					} else {
			        	String strError = "<ErrorCode>-10</ErrorCode>";
			        	fos.write(strError.getBytes(), 0, strError.getBytes().length);
					}
				}
			}		
			
		} catch (ConnectionException e) {
			e.printStackTrace();
			throw e;
		} catch (InvalidNetworkException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ConnectionException(url, HttpStatus.SC_SEE_OTHER);
		}
		try {
			if (null != is) {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			if (null != fos) {
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		closeHttpClient();
		FileUtil.removeFileUTF8Bom(aFileName);
		return httpResponse;
	}
	
	/**
	 * Unlike startGetConnectionNoTimeTag, this sends the GET to the url exactly as stored. Params,
	 * including the defaults merged here, are not added to the query, and no cookies are copied
	 * into the client.
	 */
	protected HttpResponse startGetConnection2() throws ConnectionException, InvalidNetworkException {
		try {
			if (url.startsWith("https")) {
				SchemeRegistry schemeRegistry = new SchemeRegistry();
				SSLSocketFactory ssf = new SSLSocketFactory("");
				ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
				schemeRegistry.register(new Scheme("https", ssf, 443));
				schemeRegistry.register(new Scheme("http",
						PlainSocketFactory.getSocketFactory(), 80));

				HttpParams paramsSchema = new BasicHttpParams();
				ClientConnectionManager ccm = new SingleClientConnManager(
						paramsSchema, schemeRegistry);
				client = new DefaultHttpClient(ccm, paramsSchema);
			} else {
				HttpParams httpParams = new BasicHttpParams();
				httpParams.setParameter("http.protocol.version",
						HttpVersion.HTTP_1_1);
				client = new DefaultHttpClient(httpParams);
			}

			checkNAddDefaultParam2();

			StringBuffer sb = new StringBuffer(url);

			request = new HttpGet();
			request.setURI(new URI(sb.toString().trim()));
			request.setHeaders(headerList
					.toArray(new Header[headerList.size()]));
			setDefaultParams();
			request.setParams(httpParams);
			return client.execute(request);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ConnectionException(url, HttpStatus.SC_NOT_FOUND);
		}
	}

	
	/**
	 * Receives the byte count of each chunk getFile writes, not a running total, and is called on
	 * the thread that runs getFile.
	 */
	public interface OnDownLoadListener2 {
		void onDownLoadData(int count);
	}	
	
	/**
	 * Builds the client only when none exists, using the same scheme choice as the start*
	 * builders, and returns it for use with getByte2. A construction failure is printed and
	 * swallowed, so the result is null if no client existed before.
	 */
	public DefaultHttpClient initMyClient() {
		if (client == null) {
			try {
				if (url.startsWith("https")) {
					SchemeRegistry schemeRegistry = new SchemeRegistry();
					SSLSocketFactory ssf = new SSLSocketFactory("");
					ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
					schemeRegistry.register(new Scheme("https", ssf, 443));
					schemeRegistry.register(new Scheme("http",
							PlainSocketFactory.getSocketFactory(), 80));

					HttpParams paramsSchema = new BasicHttpParams();
					ClientConnectionManager ccm = new SingleClientConnManager(
							paramsSchema, schemeRegistry);
					client = new DefaultHttpClient(ccm, paramsSchema);
				} else {
					HttpParams httpParams = new BasicHttpParams();
					httpParams.setParameter("http.protocol.version",
							HttpVersion.HTTP_1_1);
					client = new DefaultHttpClient(httpParams);
				}

				checkNAddDefaultParam2();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return client;
	}

	/**
	 * Closes the client from initMyClient once the caller has finished its getByte2 calls.
	 */
	public void shutdownMyClient() {
		closeHttpClient();
	}

	/**
	 * Runs the bare-url GET on the caller's client instead of building one, so repeated calls can
	 * share a client from initMyClient; the shared request field is still overwritten.
	 */
	protected HttpResponse startGetConnection3(DefaultHttpClient httpClient) throws ConnectionException, InvalidNetworkException {
		try {
			StringBuffer sb = new StringBuffer(url);

			request = new HttpGet();
			request.setURI(new URI(sb.toString().trim()));
			request.setHeaders(headerList
					.toArray(new Header[headerList.size()]));
			setDefaultParams();
			request.setParams(httpParams);
			return httpClient.execute(request);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ConnectionException(url, HttpStatus.SC_NOT_FOUND);
		}
	}

	/**
	 * Reads a 200 body fully into memory and returns it; any other status throws
	 * ConnectionException with SC_NOT_FOUND. The content stream is closed, but the client is left
	 * open for the caller to close through shutdownMyClient. Returns null when the entity has no
	 * content stream.
	 */
	public byte[] getByte2(DefaultHttpClient httpClient) throws ConnectionException, InvalidNetworkException {
		byte[] bBitmap = null;
		InputStream is = null;
		try {
			HttpResponse httpResponse = startGetConnection3(httpClient);
			if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				throw new ConnectionException(url,HttpStatus.SC_NOT_FOUND);
			}
			is = httpResponse.getEntity().getContent();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			if (is != null) {
				byte[] buf = new byte[4096];
				int numBytesRead = 0;
				while ((numBytesRead = is.read(buf)) != -1) {
					bos.write(buf, 0, numBytesRead);
				}
				// toByteArray returns the gathered bytes, so an empty body yields a zero-length
				// array rather than null.
				bBitmap = bos.toByteArray();
			}
		} catch (ConnectionException e) {
			e.printStackTrace();
			throw e;
		} catch (InvalidNetworkException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ConnectionException(url, HttpStatus.SC_NOT_FOUND);
		}
		try {
			if (null != is) {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bBitmap;
	}

	/**
	 * Same in-memory read as getByte2, but over the inherited startGetConnection, and it closes
	 * the client itself, so each call is one complete request.
	 */
	public byte[] getByte3() throws ConnectionException, InvalidNetworkException {
		byte[] bBitmap = null;
		InputStream is = null;
		try {
			HttpResponse httpResponse = startGetConnection();
			if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				Log.i("ModaLog", "Debuglog: SmartphoneHttpClient  404 url="+url);
				throw new ConnectionException(url,HttpStatus.SC_NOT_FOUND);
			}
			is = httpResponse.getEntity().getContent();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			if (is != null) {
				byte[] buf = new byte[4096];
				int numBytesRead = 0;
				while ((numBytesRead = is.read(buf)) != -1) {
					bos.write(buf, 0, numBytesRead);
				}
				bBitmap = bos.toByteArray();
			}
		} catch (ConnectionException e) {
			Log.i("ModaLog", "Debuglog: SmartphoneHttpClient e="+ e);
			e.printStackTrace();
			throw e;
		} catch (InvalidNetworkException e) {
			Log.i("ModaLog", "Debuglog: SmartphoneHttpClient e="+ e);
			throw e;
		} catch (Exception e) {
			Log.i("ModaLog", "Debuglog: SmartphoneHttpClient e="+ e);
			e.printStackTrace();
			throw new ConnectionException(url, HttpStatus.SC_NOT_FOUND);
		}
		try {
			if (null != is) {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		closeHttpClient();
		return bBitmap;
	}

}
