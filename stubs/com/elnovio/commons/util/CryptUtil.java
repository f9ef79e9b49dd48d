// Stand-in for the platform's password hashing (SHA-256, Base64).
package com.elnovio.commons.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public class CryptUtil {
  private static final CryptUtil INSTANCE = new CryptUtil();

  public static CryptUtil getSharedInstance() {
    return INSTANCE;
  }

  public String hashPasswordString(String password) {
    try {
      byte[] hash = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
      return Base64.getEncoder().encodeToString(hash);
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }
}
