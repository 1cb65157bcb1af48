package com.zalvanex.plus.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * Compares the installed package's signing certificates with the signature the server sends.
 */
public class TamperCheck {

    public TamperCheck() {
    }

    /**
     * True when any signing certificate matches the given signature; false on no match, on missing
     * signatures and on any error.
     */
    public boolean validateAppSignature(Context context, String signature) {
        try {
            if (context == null || signature == null) {
                return false;
            }
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            if (signatures == null) {
                return false;
            }
            for (Signature certificate : signatures) {
                if (certificate == null) {
                    continue;
                }
                // Digest: SHA-256 of the certificate bytes (Signature.toByteArray()), lowercase hex.
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(certificate.toByteArray());
                StringBuilder hex = new StringBuilder();
                for (byte b : digest) {
                    hex.append(String.format("%02x", b & 0xFF));
                }
                if (hex.toString().equalsIgnoreCase(signature)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
