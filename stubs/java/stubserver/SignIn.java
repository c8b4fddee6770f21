/*
 * Sign-in stand-in for the stubs/ server: getrsa hands out the RSA key it keeps (decimal modulus
 * and exponent), login decrypts the password (raw RSA, no padding, lower-case hex, as the app's
 * EncryptUtil sends it) and accepts the accounts of data.json, asks for a captcha (a PNG of four
 * digits) for an account marked "captcha", and autologin accepts a token it issued. Sessions live
 * in memory only.
 */
package stubserver;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class SignIn {

    /** 3x5 pixel digits 0-9, one row of three bits per entry, for the captcha picture. */
    private static final int[][] DIGITS = {
        {7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7}, {5, 5, 7, 1, 1},
        {7, 4, 7, 1, 7}, {7, 4, 7, 5, 7}, {7, 1, 2, 2, 2}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7}};

    private final JSONArray accounts;
    private final RSAPublicKey publicKey;
    private final RSAPrivateKey privateKey;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> sessions = new ConcurrentHashMap<String, String>(); // sid -> nick
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();   // token -> nick
    private final Map<String, String> captchas = new ConcurrentHashMap<String, String>(); // checkCodeId -> code

    SignIn(JSONObject data) {
        accounts = data.getJSONArray("accounts");
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            KeyPair kp = g.generateKeyPair();
            publicKey = (RSAPublicKey) kp.getPublic();
            privateKey = (RSAPrivateKey) kp.getPrivate();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    JSONObject getRsa() {
        return StubServer.ok(new JSONObject()
                .put("modulus", publicKey.getModulus().toString(10))
                .put("exponent", publicKey.getPublicExponent().toString(10)));
    }

    JSONObject login(Map<String, String> p, String base) {
        JSONObject acc = account(p.get("username"));
        if (acc == null) {
            return StubServer.fail("ERROR_NICK_NOT_EXIST::该账户名不存在，请重新输入。");
        }
        if (acc.optBoolean("captcha")) {
            String id = p.get("checkCodeId");
            String expected = id == null ? null : captchas.remove(id);
            if (expected == null || !expected.equalsIgnoreCase(String.valueOf(p.get("checkCode")).trim())) {
                String newId = hex(8);
                captchas.put(newId, String.valueOf(1000 + random.nextInt(9000)));
                String msg = id == null ? "请输入验证码" : "验证码错误，请重新输入";
                return new JSONObject().put("ret", new JSONArray().put("ERROR_NEED_CHECK_CODE::" + msg))
                        .put("data", new JSONObject().put("checkCodeUrl", base + "/img/checkcode.png?id=" + newId)
                                .put("checkCodeId", newId));
            }
        }
        if (!acc.getString("password").equals(decrypt(p.get("password")))) {
            return StubServer.fail("ERROR_PASSWORD_NOT_MATCH::您输入的账户名和密码不匹配，请重新输入。");
        }
        String nick = acc.getString("nick");
        String sid = hex(16), token = hex(16);
        sessions.put(sid, nick);
        tokens.put(token, nick);
        return StubServer.ok(new JSONObject().put("sid", sid).put("token", token).put("ecode", hex(8)));
    }

    JSONObject autoLogin(Map<String, String> p) {
        String nick = p.get("token") == null ? null : tokens.get(p.get("token"));
        if (nick == null) {
            return StubServer.fail("ERROR_TOKEN_INVALID::登录已失效，请重新登录。");
        }
        String sid = hex(16);
        sessions.put(sid, nick);
        return StubServer.ok(new JSONObject().put("sid", sid).put("ecode", hex(8)));
    }

    /** The account signed in under sid, or null. */
    JSONObject accountOf(String sid) {
        String nick = sid == null ? null : sessions.get(sid);
        return nick == null ? null : account(nick);
    }

    byte[] captchaPng(String id) throws IOException {
        String code = id == null ? null : captchas.get(id);
        if (code == null) code = "0000";
        int scale = 4, w = (code.length() * 4 + 1) * scale, h = 7 * scale;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int cx = x / scale - 1, cy = y / scale - 1, d = cx / 4, col = cx % 4;
                boolean on = cx >= 0 && cy >= 0 && cy < 5 && d < code.length() && col < 3
                        && (DIGITS[code.charAt(d) - '0'][cy] >> (2 - col) & 1) == 1;
                img.setRGB(x, y, on ? 0x203080 : 0xf0f0e0);
            }
        }
        return StubServer.toPng(img);
    }

    private JSONObject account(String nick) {
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject a = accounts.getJSONObject(i);
            if (a.getString("nick").equals(nick)) return a;
        }
        return null;
    }

    /** Raw RSA with the private key; null when the text is not a hex number. */
    private String decrypt(String hexText) {
        try {
            byte[] b = new BigInteger(hexText, 16).modPow(privateKey.getPrivateExponent(), privateKey.getModulus()).toByteArray();
            int off = b.length > 1 && b[0] == 0 ? 1 : 0;
            return new String(b, off, b.length - off, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }
}
