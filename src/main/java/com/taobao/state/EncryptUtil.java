package com.taobao.state;

import a.a.b.c_2;
import a.a.b.f_2;
import a.a.b.a.m;
import a.a.b.d.b_2;
import c.a.a_2;

public class EncryptUtil {
	
	
	/**
	 * Encrypts s with the key given as two decimal numbers and returns the result as hex.
	 */
	public static String encrypt(String s,String modulus, String exponent) throws f_2{
		// Modulus and exponent are parsed as base-10 digit strings, and s is converted to bytes
		// with the platform default charset.
		m pk = new m(false,new a_2(modulus, 10), new a_2(exponent, 10));
		c_2 blockCipherEngine = new b_2();
		blockCipherEngine.a(true, pk);
		byte[] b = s.getBytes();
		b = blockCipherEngine.a(b, 0, b.length);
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
