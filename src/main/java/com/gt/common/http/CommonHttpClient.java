/*
 * Runs one HTTP exchange per instance. Callers set a base URL, headers, parameters and files, then
 * call one fetch method that builds the request, runs it and returns the body as a bitmap, stream,
 * bytes, string or file. GET, POST and PUT go through DefaultHttpClient via startGetConnection,
 * startPostConnection and startPutConnection. Each of these builds a fresh client, merges in
 * defaultParams and applies the shared headers and httpParams. postUseingConnection instead sends
 * form or multipart data over HttpURLConnection. The client and request fields hold the latest
 * exchange and closeHttpClient releases them, so parameters and headers must be added before the
 * fetch call reads them.
 */
package com.gt.common.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.gt.common.util.CommonUtil;
import com.gt.common.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public class CommonHttpClient {
    /**
     * LINEND and PREFIX frame each multipart part and the closing boundary that
     * postUseingConnection writes.
     */
    protected static final String LINEND = "\r\n";
    protected static final String MULTIPART_FROM_DATA = "multipart/form-data";
    /**
     * Charset label written into the Content-Type header of each file part in multipart uploads.
     */
    protected static final String CHARSET = "UTF-8";
    /**
     * Same text that the read loops in get and post search each received chunk for to detect a
     * busy server.
     */
    protected static final String BUSYSTR = "System is under busy , Please try again later.";

    /**
     * Replaced by each start*Connection call, so it holds only the most recent client;
     * closeHttpClient shuts down this one.
     */
    protected DefaultHttpClient client;
    protected HttpRequestBase request;
    protected String url;
    /**
     * Milliseconds, 30000 by default. Used as the connect and socket timeout for DefaultHttpClient
     * requests, and as the connect timeout in postUseingConnection.
     */
    protected int timeout = 30 * 1000;
    protected Context context;
    /**
     * Ordered name/value list that keeps duplicates. Depending on the method called, the same list
     * feeds the query string, the XML body, the form body or the multipart text parts.
     */
    protected List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
    /**
     * Files keyed by form field name. Only postUseingConnection reads them, and a non-empty map
     * switches it to multipart.
     */
    protected Map<String, File> fileParams = new HashMap<String, File>();
    /**
     * Merged into params by checkNAddDefaultParam just before sending, and only for names the
     * caller has not set.
     */
    protected Map<String, String> defaultParams = new HashMap<String, String>();
    /**
     * When set, setDefaultParams installs it as the default route proxy for each request.
     */
    protected HttpHost proxy;
    /**
     * Root element name for the XML body of POST and PUT. When null, those methods send a UTF-8
     * form-encoded body instead.
     */
    protected String postXmlTag;
    protected List<Header> headerList = new ArrayList<Header>();
    /**
     * One params object shared by every request from this instance. setDefaultParams rewrites its
     * timeouts, buffer size and redirect flag each time.
     */
    protected HttpParams httpParams = new BasicHttpParams();
    /**
     * Copied into the cookie store of each new client in startGetConnection only, so POST and PUT
     * requests do not carry them.
     */
    protected List<Cookie> cookieList = new ArrayList<Cookie>();
    private OnDownLoadListener downLoadListener;
    /**
     * When true, startGetConnection leaves out the t= timestamp that otherwise ends every GET URL.
     */
    protected boolean mIsImageCall;
    protected static final String PREFIX = "--";
    /**
     * Busy-retry counter shared by get and post. It is set to zero only in the constructor, so all
     * retries on one instance draw from the same budget of five.
     */
    int count;

    private int iamagCount = 0;

    /**
     * A null timeout keeps the 30000 ms default. The URL can still be extended later by
     * addResParams and setParamByName.
     */
    public CommonHttpClient(String u, Context c, Integer timeout) {
        if (timeout != null)
            this.timeout = timeout.intValue();
        url = u;
        context = c;
        count = 0;
        Log.i("CommonHttpClient", "CommonHttpClient");
        iamagCount = 0;
    }


    /**
     * Headers accumulate and are applied to every later request. On DefaultHttpClient requests,
     * adding the same name twice sends it twice. postUseingConnection uses setRequestProperty, so
     * there a later value for the same name replaces the earlier one.
     */
    public void addHeader(String key, String value) {
        BasicHeader header = new BasicHeader(key, value);
        headerList.add(header);
    }

    public void addParam(String key, Object value) {
        addParam(key, value, false);
    }

    /**
     * The value is percent-encoded in UTF-8 when stored. The form path of postUseingConnection
     * encodes it again, so "a b" is stored as "a+b" and sent as "a%2Bb".
     */
    public void addParamEncode(String key, Object value) {
        addParam(key, value, true);
    }

    public void setParamByName(String key, String value, boolean needEncode) {
        String valueStr = "";
        if (value != null)
            valueStr = needEncode ? URLEncoder.encode(value) : value;

        // The key is placed inside a regular expression and valueStr is used as a replacement
        // string, so characters special to either are interpreted rather than copied.
        url = url.replaceAll("\\$\\{" + key + "\\}", valueStr);
    }

    /**
     * A null key or value is ignored and a File goes to fileParams. A Collection is joined with
     * commas, so [1, 2, 3] becomes "1,2,3", and an empty collection adds nothing. Any other value
     * uses toString.
     */
    private void addParam(String key, Object value, boolean needEncode) {
        if (key != null && value != null) {
            if (value instanceof File) {
                File file = (File) value;
                fileParams.put(key, file);
            } else {
                String name = key, v = null;
                if (value instanceof Collection) {
                    Collection vv = (Collection) value;
                    if (vv.size() > 0) {
                        StringBuffer str = new StringBuffer("");
                        for (Object o : vv) {
                            // A comma is added only once the buffer already holds text, so there
                            // is no leading comma; for ["", "b"] the result is just "b".
                            if (!str.toString().equals(""))
                                str.append(",");
                            str.append(o);
                        }
                        v = str.toString();
                    }
                } else {
                    v = value.toString();
                }
                if (v != null) {
                    if (needEncode) {
                        try {
                            v = URLEncoder.encode(v, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    params.add(new BasicNameValuePair(name, v));
                }
            }
        }
    }

    /**
     * Appends the value unencoded as a new path segment.
     */
    public void addResParams(String value) {
        addResParams(value, false);
    }

    public void addResParams(String value, boolean needEncode) {
        if (!url.endsWith("/"))
            url += "/";
        String v = value;
        if (needEncode) {
            try {
                v = URLEncoder.encode(value, "utf-8");
            } catch (UnsupportedEncodingException e) {
            }
        }
        url += v;
    }

    /**
     * Each start method calls this. Because it appends into params, a later call finds the names
     * already present and adds no duplicates. Default values go through the non-encoding addParam.
     */
    private void checkNAddDefaultParam() {
        List<String> nameList = new ArrayList<String>();
        for (NameValuePair pair : params) {
            String name = pair.getName();
            nameList.add(name);
        }
        Set<String> keySet = defaultParams.keySet();
        for (String key : keySet) {
            if (!nameList.contains(key)) {
                addParam(key, defaultParams.get(key));
            }
        }
    }

    public void setPostXmlTag(String postXmlTag) {
        this.postXmlTag = postXmlTag;
    }

    protected void setDefaultParams() {
        // These are rewritten on the shared httpParams before every request, so a change to
        // timeout between calls takes effect on the next one.
        HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
        HttpConnectionParams.setSoTimeout(httpParams, timeout);
        HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
        HttpClientParams.setRedirecting(httpParams, true);
        if (proxy != null) {
            // For an https target, the proxy is rebuilt with the same host and port but the http
            // scheme, and the result replaces the proxy field.
            if (url.startsWith("https"))
                proxy = new HttpHost(proxy.getHostName(), proxy.getPort(), "http");
            httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        }
    }

    /**
     * Builds the GET URL from url, params and a timestamp, runs it on a fresh client and returns
     * the response whatever its status. Callers check the status and must end with
     * closeHttpClient. Any failure here becomes ConnectionException(url, 404).
     */
    protected HttpResponse startGetConnection() throws ConnectionException,
            InvalidNetworkException {
        try {
            // For https URLs, a scheme registry maps https on port 443 to this package's
            // SSLSocketFactory and http on port 80 to plain sockets, behind a single-connection
            // manager. Other URLs get a default client set to HTTP/1.1.
            if (url.startsWith("https")) {
                SchemeRegistry schemeRegistry = new SchemeRegistry();
                SSLSocketFactory sslSocketFactory = new SSLSocketFactory("");
                sslSocketFactory
                        .setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
                schemeRegistry.register(new Scheme("https", sslSocketFactory,
                        443));

                schemeRegistry.register(new Scheme("http", PlainSocketFactory
                        .getSocketFactory(), 80));
                HttpParams params = new BasicHttpParams();
                SingleClientConnManager mgr = new SingleClientConnManager(
                        params, schemeRegistry);
                client = new DefaultHttpClient(mgr, params);
            } else {
                HttpParams params = new BasicHttpParams();
                params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
                        HttpVersion.HTTP_1_1);
                client = new DefaultHttpClient(params);
            }

            // Must run before the query string is built, so that default parameters appear in it.
            checkNAddDefaultParam();

            if (cookieList != null) {
                for (Cookie cookie : cookieList)
                    client.getCookieStore().addCookie(cookie);
            }

            StringBuffer sb = new StringBuffer(url);
            for (BasicNameValuePair pair : params) {
                if (sb.toString().indexOf("?") >= 0)
                    sb.append("&");
                else {
                    sb.append("?");
                }
                sb.append(pair.getName() + "=" + pair.getValue());
            }
            // For an image call, no ? is added when there are no params, and the & appended after
            // the last param stays at the end.
            if (sb.toString().indexOf("?") >= 0) {
                sb.append("&");
            } else if (!mIsImageCall) {
                sb.append("?");
            }
            // timestamp parameter keeps non-image responses from being cached
            if (!mIsImageCall) {
                sb.append("t=" + System.currentTimeMillis());
            }
            Log.i("get", " url >>  " + sb.toString());
            request = new HttpGet();
            // new URI throws on illegal characters such as an unencoded space, and that surfaces
            // as ConnectionException.
            request.setURI(new URI(sb.toString().trim()));
            request.setHeaders(headerList.toArray(new Header[headerList.size()]));
            // Timeout, redirect and proxy settings go on the request itself, because the client
            // was created with its own separate params.
            setDefaultParams();
            request.setParams(httpParams);
            return client.execute(request);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ConnectionException(url, 404);
        }
    }

    /**
     * Decodes a 200 body into a Bitmap. It returns null when the entity has no content or
     * BitmapFactory cannot decode the data. Any other status throws ConnectionException with code
     * 404. Decoding finishes before the finally block closes the stream and client.
     */
    public Bitmap getBitmap() throws ConnectionException, InvalidNetworkException {
        InputStream in = null;
        Bitmap bitmap = null;
        try {
            HttpResponse response = startGetConnection();
            if (response.getStatusLine().getStatusCode() == 200) {
                in = response.getEntity().getContent();
                if (in != null) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } else {
                throw new ConnectionException(url, 404);
            }
        } catch (ConnectionException e) {
            e.printStackTrace();
            throw e;
        } catch (InvalidNetworkException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ConnectionException(url, 404);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            closeHttpClient();

        }
        return bitmap;
    }

    /**
     * On a 200 response, returns the live entity stream and leaves the client open; the caller
     * must read and close the stream and then call closeHttpClient. On any failure, the stream and
     * client are closed here before the exception propagates.
     */
    public InputStream getStream() throws ConnectionException,
            InvalidNetworkException {
        boolean needClose = true;
        InputStream in = null;
        try {
            HttpResponse response = startGetConnection();
            if (response.getStatusLine().getStatusCode() == 200) {
                in = response.getEntity().getContent();
                // Clearing needClose is what stops the finally block from closing the stream being
                // returned.
                needClose = false;
            } else {
                throw new ConnectionException(url, 404);
            }
        } catch (ConnectionException e) {
            e.printStackTrace();
            throw e;
        } catch (InvalidNetworkException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ConnectionException(url, 404);
        } finally {
            if (needClose && in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (needClose) {
                closeHttpClient();
            }

        }
        return in;
    }

    /**
     * Reads the whole 200 body into memory in 4096-byte chunks and returns null when the entity
     * has no content stream. Other statuses and errors become ConnectionException(url, 404).
     */
    public byte[] getByte() throws ConnectionException,
            InvalidNetworkException {
        InputStream in = null;
        byte[] buffer = null;
        try {
            HttpResponse response = startGetConnection();
            if (response.getStatusLine().getStatusCode() == 200) {
                in = response.getEntity().getContent();
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                if (in != null) {
                    byte[] tmp = new byte[4096];
                    int l = 0;
                    while ((l = in.read(tmp)) != -1) {
                        outStream.write(tmp, 0, l);
                    }
                    buffer = outStream.toByteArray();
                }
            } else {
                throw new ConnectionException(url, 404);
            }
        } catch (ConnectionException e) {
            e.printStackTrace();
            throw e;
        } catch (InvalidNetworkException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ConnectionException(url, 404);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            closeHttpClient();

        }
        return buffer;
    }

    /**
     * The bytes pass through CommonUtil.removeUTF8Bom and are decoded with the platform default
     * charset, not explicitly UTF-8.
     */
    public String getString() throws ConnectionException,
            InvalidNetworkException {
        byte[] buffer = getByte();
        buffer = CommonUtil.removeUTF8Bom(buffer);
        String str = new String(buffer);
        Log.i("getString", " str >>>  " + str);
        return str;
    }

    /**
     * Streams a 200 body into filePath, truncating the file, and reports each chunk's byte count
     * to the listener. A non-200 status throws ConnectionException with that status, and other
     * errors use 303. FileUtil.removeFileUTF8Bom runs on the file in finally, even when the
     * download failed.
     */
    public void get(String filePath) throws ConnectionException,
            InvalidNetworkException {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            HttpResponse response = startGetConnection();
            if (response.getStatusLine().getStatusCode() == 200) {
                in = response.getEntity().getContent();
                out = new FileOutputStream(filePath);
                if (in != null) {
                    byte[] tmp = new byte[4096];
                    int l = 0;
                    while ((l = in.read(tmp)) != -1) {
                        // Each 4096-byte buffer is checked on its own, so the busy text is only
                        // recognised when it lies within a single buffer.
                        String str = new String(tmp);
                        // server busy: wait and retry, up to 5 times, then write an error code
                        if (count < 5) {
                            if (str
                                    .contains("System is under busy , Please try again later.")) {

                                // Everything is closed before the 2 s sleep and the recursive
                                // call, so the retry can reopen filePath, which truncates what
                                // this attempt wrote. Starting from count 0, a server that stays
                                // busy gets at most five retries.
                                count++;
                                in.close();
                                in = null;
                                out.close();
                                out = null;
                                closeHttpClient();
                                Thread.sleep(2000);
                                get(filePath);
                                return;
                            }
                            if (downLoadListener != null) {
                                downLoadListener.onDownLoadData(l);
                            }
                            out.write(tmp, 0, l);
                        } else {
                            // Once five retries are used, every chunk is replaced by this tag
                            // instead of being written. A body of three chunks therefore yields
                            // the tag three times, whether or not the server is still busy.
                            String CDATA = "<ErrorCode>-10</ErrorCode>";
                            out.write(CDATA.getBytes(), 0,
                                    CDATA.getBytes().length);
                        }
                    }
                }
            } else {
                // Carries the real status, whereas the other methods report 404 for every non-200
                // status.
                throw new ConnectionException(url, response
                        .getStatusLine().getStatusCode());
            }
        } catch (ConnectionException e) {
            e.printStackTrace();
            throw e;
        } catch (InvalidNetworkException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            // An interruption during the retry sleep also ends up here.
            throw new ConnectionException(url, 303);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            closeHttpClient();
            FileUtil.removeFileUTF8Bom(filePath);
        }
    }

    /**
     * Works like startGetConnection but sends params in the body: as a UTF-8 XML document when
     * postXmlTag is set, otherwise as a UTF-8 form body. Cookies from cookieList are not attached
     * here.
     */
    protected HttpResponse startPostConnection() throws ConnectionException,
            InvalidNetworkException {

        try {
            if (url.startsWith("https")) {

                SchemeRegistry schemeRegistry = new SchemeRegistry();
                SSLSocketFactory sslSocketFactory = new SSLSocketFactory("");
                sslSocketFactory
                        .setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
                schemeRegistry.register(new Scheme("https", sslSocketFactory,
                        443));

                schemeRegistry.register(new Scheme("http", PlainSocketFactory
                        .getSocketFactory(), 80));
                HttpParams params = new BasicHttpParams();
                SingleClientConnManager mgr = new SingleClientConnManager(
                        params, schemeRegistry);
                client = new DefaultHttpClient(mgr, params);
            } else {
                HttpParams params = new BasicHttpParams();
                params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
                        HttpVersion.HTTP_1_1);
                client = new DefaultHttpClient(params);
            }

            checkNAddDefaultParam();

            Log.i("post", " url >>  " + url.toString());
            // The XML string is built even when postXmlTag is null but is only sent when it is
            // set. Each param becomes an element named after it with its value in CDATA; for tag
            // req and param a=1, the XML declaration is followed by a req element holding an a
            // element whose CDATA text is 1.
            StringBuffer s = new StringBuffer(
                    "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
            s.append("<" + postXmlTag + ">");
            for (BasicNameValuePair param : params) {
                Log.i("post", "&" + param.getName() + "=" + param.getValue());
                s.append("<" + param.getName() + "><![CDATA["
                        + param.getValue() + "]]></" + param.getName() + ">");
            }
            s.append("</" + postXmlTag + ">");
            Log.i("post", " request xml 1111>>  " + s.toString());
            if (postXmlTag != null)
                Log.i("post", " request xml >>  " + s.toString());
            request = new HttpPost(url);

            if (postXmlTag != null)
                ((HttpPost) request).setEntity(new StringEntity(s.toString(),
                        "utf-8"));
            else
                ((HttpPost) request).setEntity(new UrlEncodedFormEntity(params,
                        HTTP.UTF_8));


            request.setHeaders(headerList.toArray(new Header[headerList.size()]));
            setDefaultParams();
            request.setParams(httpParams);
            return client.execute(request);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ConnectionException(url, 404);
        }
    }

    /**
     * Writes a 200 body to filePath with the same five-retry busy handling as get, but without
     * listener callbacks or BOM removal. On any other status, the error body is saved to filePath
     * and logged, then ConnectionException(url, 404) is thrown.
     */
    public void post(String filePath) throws ConnectionException,
            InvalidNetworkException {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            HttpResponse response = startPostConnection();
            int httpStatus = response.getStatusLine().getStatusCode();
            Log.i("http", " httpStatus >>>  " + httpStatus);
            if (httpStatus == 200) {
                in = response.getEntity().getContent();
                out = new FileOutputStream(filePath);
            } else {
                Log.i("http", " ConnectionException >>> url >>>  " + url);
                in = response.getEntity().getContent();
                out = new FileOutputStream(filePath);
                if (in != null) {
                    byte[] tmp = new byte[4096];
                    int l = 0;
                    while ((l = in.read(tmp)) != -1) {
                        out.write(tmp, 0, l);
                    }
                }
                String file = FileUtil.readFile(filePath);
                Log.i("http", " http error >> " + httpStatus + " , file >>  "
                        + file);
                throw new ConnectionException(url, 404);
            }
            if (in != null) {
                byte[] tmp = new byte[4096];
                int l = 0;
                while ((l = in.read(tmp)) != -1) {
                    String str = new String(tmp);
                    // server busy: wait and retry, up to 5 times, then write an error code
                    if (count < 5) {
                        if (str
                                .contains("System is under busy , Please try again later.")) {

                            // As in get, the recursive call reopens and truncates filePath, and
                            // the shared count limits the retries.
                            count++;
                            in.close();
                            in = null;
                            out.close();
                            out = null;
                            closeHttpClient();
                            Thread.sleep(2000);
                            post(filePath);
                            return;
                        }
                        out.write(tmp, 0, l);
                    } else {
                        String CDATA = "<ErrorCode>-10</ErrorCode>";
                        out.write(CDATA.getBytes(), 0, CDATA.getBytes().length);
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
            throw new ConnectionException(url, 404);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            closeHttpClient();
        }

        // Reached only on a normal finish; a busy retry returns earlier and leaves this logging to
        // the nested call.
        try {
            String file = FileUtil.readFile(filePath);
            Log.i("post", file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts through startPostConnection and collects a 200 body in memory. It returns null when
     * there is no content stream, and any other status throws with code 404.
     */
    public byte[] postByte() throws ConnectionException,
            InvalidNetworkException {
        InputStream in = null;
        byte[] bytes = null;
        try {
            HttpResponse response = startPostConnection();
            Log.i("postByte", " http status >>>  "
                    + response.getStatusLine().getStatusCode());
            if (response.getStatusLine().getStatusCode() == 200) {
                in = response.getEntity().getContent();
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                if (in != null) {
                    byte[] tmp = new byte[4096];
                    int l = 0;
                    while ((l = in.read(tmp)) != -1) {
                        outStream.write(tmp, 0, l);
                    }
                    bytes = outStream.toByteArray();
                }
            } else {

                throw new ConnectionException(url, 404);
            }
        } catch (ConnectionException e) {
            e.printStackTrace();
            throw e;
        } catch (InvalidNetworkException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ex", e.getMessage());
            throw new ConnectionException(url, 404);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            closeHttpClient();

        }
        return bytes;
    }

    /**
     * Decodes with the platform default charset and skips the BOM step that getString applies.
     */
    public String postString() throws ConnectionException,
            InvalidNetworkException {
        byte[] buffer = postByte();
        String str = new String(buffer);
        Log.i("getString", " str >>>  " + str);
        return str;
    }


    /**
     * Shuts down the connection manager of the latest client, then aborts the latest request. It
     * acts on whatever objects the last start method stored in client and request.
     */
    public void closeHttpClient() {
        if (client != null) {
            client.getConnectionManager().shutdown();
        }
        if (request != null) {
            request.abort();
        }

    }

    /**
     * Sends a POST over HttpURLConnection, independent of the client field. It returns the 200
     * body decoded with the platform default charset, or null when there is no input stream. It
     * uses multipart when fileParams is non-empty and a URL-encoded form otherwise. Every error,
     * including a non-200 status, becomes ConnectionException(url, 404).
     */
    public String postUseingConnection() throws ConnectionException,
            InvalidNetworkException {
        checkNAddDefaultParam();
        // A new random UUID on each call serves as the multipart boundary.
        String BOUNDARY = UUID.randomUUID().toString();
        HttpURLConnection conn = null;
        DataOutputStream outStream = null;
        InputStream in = null;
        byte[] b = null;
        try {
            Log.i("CommonHttpClient", " url >>>>>  " + url);
            URL uri = new URL(url);
            conn = (HttpURLConnection) uri.openConnection();
            for (Header header : headerList) {
                conn.setRequestProperty(header.getName(), header.getValue());
            }
            conn.setConnectTimeout(this.timeout);
            // The read timeout is twice the connect timeout, so the defaults are 30 s to connect
            // and 60 s to read.
            conn.setReadTimeout(this.timeout * 2);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            if (!fileParams.isEmpty()) {
                conn.setRequestProperty("Content-Type",
                        MULTIPART_FROM_DATA + "; boundary=" + BOUNDARY);
                outStream = new DataOutputStream(conn.getOutputStream());
                StringBuilder sb = new StringBuilder();
                // Each text param becomes its own part and its value is written as is. All text
                // parts are written before any file part.
                for (NameValuePair pair : params) {
                    sb.append(PREFIX);
                    sb.append(BOUNDARY);
                    sb.append(LINEND);
                    sb.append("Content-Disposition: form-data; name=\""
                            + pair.getName() + "\"" + LINEND);
                    sb.append("Content-Type: text/plain; charset=US-ASCII"
                            + LINEND);
                    sb.append("Content-Transfer-Encoding: 8bit" + LINEND);
                    sb.append(LINEND);
                    sb.append(pair.getValue());
                    sb.append(LINEND);
                }
                outStream.write(sb.toString().getBytes());
                if (fileParams != null) {
                    for (Iterator<Map.Entry<String, File>> it = fileParams.entrySet()
                            .iterator(); it.hasNext();) {
                        Map.Entry<String, File> entry = it.next();
                        String fileName = entry.getValue().getName();
                        String contentType = null;
                        // The type depends on whether the name contains the extension after its
                        // first character: "a.png" gives image/png and "x.gif.txt" gives
                        // image/gif. A name matching none of them leaves contentType null, which
                        // is written as the text null in the header.
                        if (fileName.lastIndexOf(".gif") > 0) {
                            contentType = "image/gif";
                        } else if (fileName.lastIndexOf(".png") > 0) {
                            contentType = "image/png";
                        } else if (fileName.lastIndexOf(".jpeg") > 0
                                || fileName.lastIndexOf(".jpg") > 0) {
                            contentType = "image/jpeg";
                        }
                        sb.setLength(0);
                        sb.append(PREFIX);
                        sb.append(BOUNDARY);
                        sb.append(LINEND);
                        sb.append("Content-Disposition: form-data; name=\""
                                + entry.getKey() + "\"; filename=\""
                                + fileName + "\"" + LINEND);
                        sb.append("Content-Type: " + contentType + "; charset="
                                + CHARSET + LINEND);
                        sb.append("Content-Transfer-Encoding: binary" + LINEND);
                        sb.append(LINEND);
                        outStream.write(sb.toString().getBytes());
                        InputStream is = null;
                        try {
                            is = new FileInputStream(entry.getValue());
                            byte[] buffer = new byte[1024];
                            int len = 0;
                            while ((len = is.read(buffer)) != -1) {
                                outStream.write(buffer, 0, len);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            throw new ConnectionException(url, 404);
                        } finally {
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Ends the file content with CRLF before the next boundary.
                        outStream.write(LINEND.getBytes());
                    }
                    // The closing delimiter is two dashes, the boundary and two more dashes, then
                    // CRLF.
                    byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEND)
                            .getBytes();
                    outStream.write(end_data);
                }
            } else {
                String postParam = "";
                if (params != null)
                    postParam = encodeParameters(params);
                Log.i("CommonHttpClient", " postParam >>>>>  " + postParam);

                // Content-Length is computed from the UTF-8 bytes of the encoded string, which
                // match what is written.
                byte[] postData = postParam.getBytes("UTF-8");
                conn.setRequestProperty("Content-Length",
                        Integer.toString(postData.length));
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
                outStream = new DataOutputStream(conn.getOutputStream());
                outStream.write(postData);
            }
            outStream.flush();

            // The body must already be flushed, since this call completes the request and waits
            // for the status.
            int res = conn.getResponseCode();
            Log.i("res", " res >>>   " + res);
            if (res == 200) {
                in = conn.getInputStream();
                if (in != null) {
                    byte[] tmp = new byte[4096];
                    int l = 0;
                    ByteArrayOutputStream outStream2 = new ByteArrayOutputStream(
                            1024);
                    while ((l = in.read(tmp)) != -1) {
                        outStream2.write(tmp, 0, l);
                    }
                    b = outStream2.toByteArray();
                }
            } else {
                Log.i("post", " response message >>> " + conn.getResponseMessage());
                throw new ConnectionException(url, 404);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new ConnectionException(url, 404);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        String str = null;
        if (b != null) {
            str = new String(b);
        }
        Log.i("CommonHttpClient", " str >>> " + str);
        return str;
    }

    /**
     * Joins name=value pairs with &, URL-encoding both sides in UTF-8; [(a, 1), (b, x y)] gives
     * "a=1&b=x+y", and an empty list gives an empty string.
     */
    public static String encodeParameters(List<BasicNameValuePair> postParams) {
        StringBuffer buf = new StringBuffer();
        for (int j = 0; j < postParams.size(); j++) {
            if (j != 0) {
                buf.append("&");
            }
            try {
                buf.append(URLEncoder.encode(postParams.get(j).getName(), "UTF-8"))
                        .append("=")
                        .append(URLEncoder.encode(postParams.get(j).getValue(), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException neverHappen) {
            }
        }
        return buf.toString();
    }

    /**
     * Returns true only when the system reports an active network in the CONNECTED state. A null
     * ConnectivityManager or no active network gives false.
     */
    public static boolean hasValidNetwork(Context context) {
        ConnectivityManager con = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Log.i("connectivity", " connectivity >>>>>>  " + con);
        if (con != null) {
            NetworkInfo info = con.getActiveNetworkInfo();
            if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the request the same way as startPostConnection, with HttpPut in place of HttpPost,
     * and likewise attaches no cookies.
     */
    protected HttpResponse startPutConnection() throws ConnectionException,
            InvalidNetworkException {
        try {
            if (url.startsWith("https")) {
                SchemeRegistry schemeRegistry = new SchemeRegistry();
                SSLSocketFactory sslSocketFactory = new SSLSocketFactory("");
                sslSocketFactory
                        .setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
                schemeRegistry.register(new Scheme("https", sslSocketFactory,
                        443));

                schemeRegistry.register(new Scheme("http", PlainSocketFactory
                        .getSocketFactory(), 80));
                HttpParams params = new BasicHttpParams();
                SingleClientConnManager mgr = new SingleClientConnManager(
                        params, schemeRegistry);
                client = new DefaultHttpClient(mgr, params);
            } else {
                HttpParams params = new BasicHttpParams();
                params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
                        HttpVersion.HTTP_1_1);
                client = new DefaultHttpClient(params);
            }

            checkNAddDefaultParam();

            Log.i("post", " url >>  " + url.toString());
            StringBuffer s = new StringBuffer(
                    "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
            s.append("<" + postXmlTag + ">");
            for (BasicNameValuePair param : params) {
                Log.i("post", "&" + param.getName() + "=" + param.getValue());
                s.append("<" + param.getName() + "><![CDATA["
                        + param.getValue() + "]]></" + param.getName() + ">");
            }
            s.append("</" + postXmlTag + ">");
            if (postXmlTag != null)
                Log.i("post", " request xml >>  " + s.toString());
            request = new HttpPut(url);

            if (postXmlTag != null)
                ((HttpPut) request).setEntity(new StringEntity(s.toString(),
                        "utf-8"));
            else
                ((HttpPut) request).setEntity(new UrlEncodedFormEntity(params,
                        HTTP.UTF_8));


            request.setHeaders(headerList.toArray(new Header[headerList.size()]));
            setDefaultParams();
            request.setParams(httpParams);
            return client.execute(request);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ConnectionException(url, 404);
        }
    }

    /**
     * Writes a 200 PUT response to filePath; unlike post, it has no busy-text retry or error-tag
     * substitution. Non-200 responses are saved to filePath, logged and thrown as
     * ConnectionException(url, 404).
     */
    public void put(String filePath) throws ConnectionException,
            InvalidNetworkException {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            HttpResponse response = startPutConnection();
            int httpStatus = response.getStatusLine().getStatusCode();
            Log.i("http", " httpStatus >>>  " + httpStatus);
            if (httpStatus == 200) {
                in = response.getEntity().getContent();
                out = new FileOutputStream(filePath);
            } else {
                Log.i("http", " ConnectionException >>> url >>>  " + url);
                in = response.getEntity().getContent();
                out = new FileOutputStream(filePath);
                if (in != null) {
                    byte[] tmp = new byte[4096];
                    int l = 0;
                    while ((l = in.read(tmp)) != -1) {
                        out.write(tmp, 0, l);
                    }
                }
                String file = FileUtil.readFile(filePath);
                Log.i("http", " http error >> " + httpStatus + " , file >>  "
                        + file);
                throw new ConnectionException(url, 404);
            }
            if (in != null) {
                byte[] tmp = new byte[4096];
                int l = 0;
                while ((l = in.read(tmp)) != -1) {
                    out.write(tmp, 0, l);
                }
            }

        } catch (ConnectionException e) {
            e.printStackTrace();
            throw e;
        } catch (InvalidNetworkException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ConnectionException(url, 404);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            closeHttpClient();
        }

        try {
            String file = FileUtil.readFile(filePath);
            Log.i("http", file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only get reports progress to this listener.
     */
    public void setOnDownLoadListener(OnDownLoadListener downLoadListener) {
        this.downLoadListener = downLoadListener;
    }

    /**
     * Receives the byte count of each chunk as it is written, not a running total, so a caller
     * tracking progress must add the values up.
     */
    public interface OnDownLoadListener {
        public void onDownLoadData(int count);

    }

}
