/*
 * Produces a Base64 SHA1-with-RSA signature of a string's UTF-8 bytes, using a private key given
 * as Base64 PKCS#8 text that Base64Codec decodes.
 */
package com.bm.beimai.crypto;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaSigner {

    private static final String KEY_ALGORITHM = "RSA";

    private static final String SIGNATURE_ALGORITHM = "SHA1WithRSA";
    private static final String CHARSET_NAME = "UTF-8";

    /**
     * Any failure is printed and yields null instead of an exception; this includes key text that
     * Base64Codec rejects or a key that the RSA factory cannot parse.
     */
    public static String sign(String src, String key) {
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(
                    Base64Codec.decode(key));
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            PrivateKey privateKey = keyFactory.generatePrivate(keySpec);

            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            signature.initSign(privateKey);
            signature.update(src.getBytes(CHARSET_NAME));

            byte[] signed = signature.sign();

            return Base64Codec.encode(signed);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
