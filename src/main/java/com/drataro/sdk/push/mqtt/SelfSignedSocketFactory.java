package com.drataro.sdk.push.mqtt;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * SSL sockets for an ssl:// broker whose certificate is self-signed: they trust exactly the
 * X.509 certificate (PEM or DER) read from the stream.
 */
public class SelfSignedSocketFactory {

	/**
	 * @param certificate the broker's certificate
	 * @param password    the password of the key store that holds it
	 */
	public static SSLSocketFactory getSSLSocketFactory(InputStream certificate, String password) throws Exception {
		Certificate cert = CertificateFactory.getInstance("X.509").generateCertificate(certificate);

		KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
		trusted.load(null, password == null ? null : password.toCharArray());
		trusted.setCertificateEntry("broker", cert);

		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trusted);

		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, tmf.getTrustManagers(), null);
		return context.getSocketFactory();
	}
}
