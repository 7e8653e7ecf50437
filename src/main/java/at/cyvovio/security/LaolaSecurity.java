package at.cyvovio.security;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * The Class LaolaSecurity.
 */
public class LaolaSecurity
{

  /** The Constant masterPassword (16 characters). */
  private static final String masterPassword = "PLACEHOLDER_KEY!";

  /**
   * Encrypt a text.
   * 
   * @param clearText
   *          the clear text
   * @return the encrypted text in base64 encoding or null
   */
  public static String encrypt(String clearText)
  {
    String s = null;
    try
    {
      byte[] keyData = masterPassword.getBytes();
      SecretKey ks = new SecretKeySpec(keyData, "AES");
      Cipher c = Cipher.getInstance("AES");
      c.init(Cipher.ENCRYPT_MODE, ks);
      s = Base64.encodeToString(c.doFinal(clearText.getBytes("UTF-8")), Base64.DEFAULT);
    }
    catch (Exception e)
    {
    }
    return s;
  }

  /**
   * Decrypt a text.
   * 
   * @param encryptedText
   *          text in base64 encoding
   * @return the decrypted text or null
   */
  public static String decrypt(String encryptedText)
  {
    String s = null;
    try
    {
      byte[] keyData = masterPassword.getBytes();
      SecretKey ks = new SecretKeySpec(keyData, "AES");
      Cipher c = Cipher.getInstance("AES");
      c.init(Cipher.DECRYPT_MODE, ks);
      byte[] clearText = c.doFinal(Base64.decode(encryptedText, Base64.DEFAULT));
      s = new String(clearText, "UTF-8");
    }
    catch (Exception e)
    {
    }
    return s;
  }

}
