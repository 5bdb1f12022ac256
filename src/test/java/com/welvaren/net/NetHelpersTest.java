/*
 * Robolectric tests for two helpers. AssetReader reads the SDK's assets as bytes or text and gives
 * null for a missing asset, a null context or an empty name. RsaVerifier checks SHA1withRSA
 * signatures against a base64 public key. The signature test generates its own key pairs, so the
 * outcomes depend only on the data and key passed in.
 */
package com.welvaren.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welvaren.net.assets.AssetReader;
import com.welvaren.net.crypto.RsaVerifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class NetHelpersTest {

    @Test
    public void assetsOfTheSdkAreReadAndMissingOnesGiveNull() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The expected bytes come straight from the source tree, so the test has to run with the
        // module as its working directory.
        byte[] file = Files.readAllBytes(Paths.get("src/main/assets/btn_back.png"));
        assertArrayEquals(file, AssetReader.readAsset(context, "btn_back.png"));
        // Text reading decodes the same bytes as UTF-8.
        assertEquals(new String(file, StandardCharsets.UTF_8), AssetReader.readAssetText(context, "btn_back.png"));
        assertNull(AssetReader.readAssetText(context, "missing.txt"));
        assertNull(AssetReader.readAssetText(null, "btn_back.png"));
        assertNull(AssetReader.readAsset(context, ""));
    }

    @Test
    public void sha1WithRsaSignaturesVerifyOnlyForTheSignedDataAndKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update("order=42&amount=99".getBytes(StandardCharsets.UTF_8));
        String signature = Base64.getEncoder().encodeToString(signer.sign());
        // The good key is MIME base64, with line breaks every 76 characters, and it still
        // verifies.
        String key = Base64.getMimeEncoder().encodeToString(pair.getPublic().getEncoded());
        String otherKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded());

        assertTrue(RsaVerifier.verifySignature("order=42&amount=99", signature, key));
        // Changing the data or using a different key gives false without writing any log.
        assertFalse(RsaVerifier.verifySignature("order=42&amount=100", signature, key));
        assertFalse(RsaVerifier.verifySignature("order=42&amount=99", signature, otherKey));
        assertTrue(ShadowLog.getLogsForTag("welvaren").isEmpty());
        // Input that is not valid base64 gives false and writes exactly one log entry under the
        // welvaren tag.
        assertFalse(RsaVerifier.verifySignature("order=42&amount=99", "!!not base64!!", key));
        assertEquals(1, ShadowLog.getLogsForTag("welvaren").size());
    }
}
