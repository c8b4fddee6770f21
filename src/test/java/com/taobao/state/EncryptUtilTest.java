package com.taobao.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import org.junit.Test;

public class EncryptUtilTest {

	/** The login password: raw RSA (no padding) with the decimal key getrsa hands out, lower-case hex. */
	@Test
	public void loginPasswordIsRawRsaHexTheKeyOwnerCanDecrypt() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		java.security.KeyPair kp = g.generateKeyPair();
		RSAPublicKey pub = (RSAPublicKey) kp.getPublic();
		RSAPrivateKey priv = (RSAPrivateKey) kp.getPrivate();

		String hex = EncryptUtil.encrypt("test1234", pub.getModulus().toString(10),
				pub.getPublicExponent().toString(10));

		assertTrue(hex, hex.matches("[0-9a-f]+") && hex.length() % 2 == 0);
		byte[] plain = new BigInteger(hex, 16).modPow(priv.getPrivateExponent(), priv.getModulus()).toByteArray();
		assertEquals("test1234", new String(plain, "UTF-8"));
	}
}
