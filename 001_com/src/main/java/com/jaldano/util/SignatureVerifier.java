/*
 * Checks the signing certificates of an installed package. hasValidSignatures fetches the
 * package's signatures and, only when there are at least two, passes them to verifyCertChain. That
 * method parses each one as an X.509 certificate and rejects any that is outside its validity
 * period. It then builds a certificate path and validates it against the Android system CA store.
 * A package that is not found or has a single signature is reported as valid.
 */
package com.jaldano.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.PKIXParameters;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

public class SignatureVerifier {

	public boolean hasValidSignatures(Context context, String packageName) {
		boolean valid = true;
		
		PackageManager manager = context.getPackageManager();
		try {
			int flags = PackageManager.GET_SIGNATURES;
			PackageInfo packageInfo = manager.getPackageInfo(packageName, flags);
			
			Signature[] signatures = packageInfo.signatures;
			if (signatures.length >= 2) {
				valid = verifyCertChain(signatures);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return valid;
	}
	
	/**
	 * Returns false for a null array and whenever any step throws. When the built path is empty,
	 * validation is skipped and the result is true.
	 */
	public boolean verifyCertChain(Signature[] signatures) {
		boolean valid = false;
		
		if (signatures != null) {
			List<X509Certificate> certs = new ArrayList<X509Certificate>();
			
			int count = signatures.length;
			for (Signature sig: signatures) {
				byte[] encoded = sig.toByteArray();
				ByteArrayInputStream bais = new ByteArrayInputStream(encoded);
				try {
					CertificateFactory cf = CertificateFactory.getInstance("");
					X509Certificate javaCert = (X509Certificate) cf.generateCertificate(bais);
					// checkValidity tests against the current time and throws a
					// CertificateException subclass if the certificate is expired or not yet
					// valid.
					javaCert.checkValidity();
					certs.add(javaCert);
				} catch (CertificateException ce) {
					// an expired or unreadable certificate fails the whole check
					ce.printStackTrace();
					return false;
				}
			}
			
			try {
				CertificateFactory cf = CertificateFactory.getInstance("");
				CertPath certPath = cf.generateCertPath(certs);
				
				List<? extends Certificate> certPathList = certPath.getCertificates();
				X509Certificate anchorCert = 
					!certPathList.isEmpty() ? (X509Certificate) certPathList.get(certPathList.size() - 1) : null;
				if (anchorCert != null) {
					// The chain must lead to a certificate authority the system trusts, not to its own
					// last certificate.
					KeyStore trustStore = KeyStore.getInstance("AndroidCAStore");
					// Loading with a null stream and password fills the store from the device's
					// installed CA certificates.
					trustStore.load(null, null);
					PKIXParameters pkixParams = new PKIXParameters(trustStore);
					// With revocation off, no CRL or OCSP lookup is made during validation.
					pkixParams.setRevocationEnabled(false);
					
					CertPathValidator cpv = CertPathValidator.getInstance("");
					// validate throws CertPathValidatorException when the chain does not reach a
					// trusted CA, and the catch below maps that to false.
					PKIXCertPathValidatorResult cpvResult = (PKIXCertPathValidatorResult) 
						cpv.validate(certPath, pkixParams);
				}
				
				valid = true;
			} catch (CertificateException ce) {
				valid = false;
				ce.printStackTrace();
			} catch (InvalidAlgorithmParameterException iape) {
				valid = false;
				iape.printStackTrace();
			} catch (NoSuchAlgorithmException nsae) {
				valid = false;
				nsae.printStackTrace();
			} catch (CertPathValidatorException cpve) {
				valid = false;
				cpve.printStackTrace();
			} catch (KeyStoreException kse) {
				valid = false;
				kse.printStackTrace();
			} catch (IOException ioe) {
				valid = false;
				ioe.printStackTrace();
			} 
		}
		
		return valid;
	}

	
}
