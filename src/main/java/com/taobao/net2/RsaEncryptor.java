package com.taobao.net2;

import a.a.b.a.m;

public class RsaEncryptor {

	public static String rsaEncrypt(String number, String rsaModulus, String rsaExponent) {
		
		String encryptText = null;
		try {
			m key = (m) a.a.b.c.a_2.a(a.a.c.a.e.a(rsaModulus));
			a.a.b.d.b_2 padding = new a.a.b.d.b_2();
			a.a.b.c_2 cipher = new a.a.b.f.a_2(padding);
            cipher.a(true, key);
		    String nameValue = (new StringBuffer()).append(number).append(rsaExponent).toString();
		    byte inBytes[] = nameValue.getBytes();
            byte outBytes[] = cipher.a(inBytes, 0, inBytes.length);
            encryptText = new String(a.a.c.a.e.a(outBytes));
		} catch (Exception e) {
			System.err.println((new StringBuffer()).append("rsaEncrypt: Exception ").append(e.getMessage()).toString());
		}
      
        return encryptText;
	}
	

}
