/*
 * Gives Apache HttpClient TLS sockets whose server certificates are checked by the platform's
 * default X509 trust manager. The constructor finds that manager, wraps it and initialises its own
 * SSLContext with the wrapper, and both createSocket overrides then take their sockets from that
 * context.
 */
package com.gt.common.http;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * SSL socket factory that checks server certificates against the platform's default trust store.
 */
public class SSLSocketFactory extends org.apache.http.conn.ssl.SSLSocketFactory {
    /**
     * Runs after the super call and before the constructor body, so it exists when init is called;
     * TLS is the protocol name constant inherited from the Apache parent.
     */
    private SSLContext sslContext = SSLContext.getInstance(TLS);

    public SSLSocketFactory(String keyStorePassword) throws Exception {
        super((KeyStore) null);
        final X509TrustManager defaultTm = defaultTrustManager();
        TrustManager tm = new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType)
                    throws CertificateException {
                defaultTm.checkServerTrusted(chain, authType);
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        sslContext.init(null, new TrustManager[] { tm }, null);
    }

    /**
     * A null key store loads the platform's default trusted certificates; the first X509 manager
     * found is used, and if there is none an IllegalStateException is thrown.
     */
    private static X509TrustManager defaultTrustManager() throws Exception {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        for (TrustManager t : tmf.getTrustManagers()) {
            if (t instanceof X509TrustManager) {
                return (X509TrustManager) t;
            }
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException {
        // Layers TLS over an already connected socket using the context built above.
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }
}
