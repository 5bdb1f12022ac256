/*
 * Checks an RSA signature made with SHA-1 over the UTF-8 bytes of data. The public key arrives as
 * Base64 X.509 (SubjectPublicKeyInfo) bytes, and the signature arrives as Base64. Any exception,
 * such as bad Base64, a bad key or a missing algorithm, is reported through NetErrorReporter, and
 * the result is false.
 */
package com.welvaren.net.crypto;

import com.welvaren.net.NetErrorReporter;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA_验签
 */
public final class RsaVerifier {
    public static boolean verifySignature(String data, String signature, String base64PublicKey) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = Base64Utils.decode(base64PublicKey);
            PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));

            Signature sign = Signature.getInstance("SHA1WithRSA");
            sign.initVerify(publicKey);
            sign.update(data.getBytes("utf-8"));

            // The result is true only when the decoded signature matches data under this key.
            return sign.verify(Base64Utils.decode(signature));
        } catch (Exception e) {
            e.printStackTrace();
            NetErrorReporter.report(e);
        }

        return false;
    }
}
