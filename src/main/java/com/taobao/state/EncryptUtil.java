package com.taobao.state;

import java.math.BigInteger;

import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.RSAKeyParameters;

public class EncryptUtil {
	
	
	/**
	 * Encrypts s with the key given as two decimal numbers and returns the result as hex.
	 */
	public static String encrypt(String s,String modulus, String exponent) throws InvalidCipherTextException{
		// Modulus and exponent are parsed as base-10 digit strings, and s is converted to bytes
		// with the platform default charset.
		RSAKeyParameters pk = new RSAKeyParameters(false,new BigInteger(modulus, 10), new BigInteger(exponent, 10));
		AsymmetricBlockCipher blockCipherEngine = new RSAEngine();
		blockCipherEngine.init(true, pk);
		byte[] b = s.getBytes();
		b = blockCipherEngine.processBlock(b, 0, b.length);
		return toHex(b);
	}
	
	/**
	 * change byte arrays to hex string.
	 * @param b
	 * @return the hex string, or null if b is null or empty
	 */
	public static String toHex(byte b[]){
		 StringBuffer hs = new StringBuffer("");
		 if(b!=null && b.length>0){
			for (int n = 0; n < b.length; n++) {
				// Masking with 0xff and padding give two lowercase hex digits per byte. For
				// example, 10 gives "0a" and -1 gives "ff".
				String stmp = Integer.toHexString(b[n] & 0xff);
				if (stmp.length() < 2){
					hs.append(0);
				}
				hs.append(stmp);
			}
			return hs.toString();
		 }
	     return null;
	}
}
