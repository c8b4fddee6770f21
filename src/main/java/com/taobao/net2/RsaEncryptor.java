/*
 * Encrypts a password for sending. The Base64 public key is parsed into RSA parameters, and the
 * password followed by the timestamp is encrypted as a single PKCS#1 v1.5 block. The ciphertext is
 * returned Base64-encoded, or null after any failure.
 */
package com.taobao.net2;

import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.util.encoders.Base64;

public class RsaEncryptor {

	public static String rsaEncrypt(String password, String rsaPublicKey, String rsaTimestamp) {
		
		String encryptText = null;
		try {
			RSAKeyParameters key = (RSAKeyParameters) PublicKeyFactory.createKey(Base64.decode(rsaPublicKey));
			RSAEngine padding = new RSAEngine();
			AsymmetricBlockCipher cipher = new PKCS1Encoding(padding);
            cipher.init(true, key);
		    String nameValue = (new StringBuffer()).append(password).append(rsaTimestamp).toString();
		    byte inBytes[] = nameValue.getBytes();
            // One block holds at most the key size in bytes minus 11. With a 1024-bit key, input
            // longer than 117 bytes throws here and the method returns null.
            byte outBytes[] = cipher.processBlock(inBytes, 0, inBytes.length);
            encryptText = new String(Base64.encode(outBytes));
		} catch (Exception e) {
			System.err.println((new StringBuffer()).append("rsaEncrypt: Exception ").append(e.getMessage()).toString());
		}
      
        return encryptText;
	}
	

}
