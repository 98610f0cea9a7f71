/*
 * Wraps the standard JCA classes for three independent RSA tasks: generating a key pair,
 * encrypting bytes with a public key, and reading the public key out of an X.509 certificate
 * stream. A key from either generateRSAKeyPair or getPublicKey can be passed to encryptData.
 */
package com.velrodor.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

/**
 * 提供RSA密钥生成、加密及证书公钥读取操作
 * 
 */
public class RSAUtils {

  private static String RSA = "RSA";

  /**
   * 生成公钥和私钥，默认2048
   * 
   * @return KeyPair
   */
  public static KeyPair generateRSAKeyPair() {
    return generateRSAKeyPair(2048);
  }

  /**
   * 生成公钥和私钥
   * 
   * @param keyLength
   *          密钥长度
   * @return KeyPair
   */
  public static KeyPair generateRSAKeyPair(int keyLength) {
    try {
      KeyPairGenerator kpg = KeyPairGenerator.getInstance(RSA);
      // An unsupported length makes initialize throw InvalidParameterException, which is unchecked
      // and not caught here.
      kpg.initialize(keyLength);
      return kpg.genKeyPair();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
      // Callers get null when no provider offers RSA and must check for it.
      return null;
    }
  }

  public static byte[] encryptData(byte[] data, PublicKey publicKey) throws Exception {
    try {
      Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
      cipher.init(Cipher.ENCRYPT_MODE, publicKey);
      // The whole input goes through one doFinal call, so with PKCS#1 v1.5 padding it may be at
      // most the key size in bytes minus 11, e.g. 245 bytes for a 2048-bit key. Longer input fails
      // and reaches the caller as a plain Exception.
      return cipher.doFinal(data);
    }catch (NoSuchAlgorithmException e) {
      throw new Exception("");
    }catch (InvalidKeyException e) {
      throw new Exception("");
    }catch (IllegalBlockSizeException e) {
      throw new Exception("");
    }catch (BadPaddingException e) {
      throw new Exception("");
    }

  }
  
  public static PublicKey getPublicKey(FileInputStream fin) throws NoSuchAlgorithmException, InvalidKeySpecException{
	  try {
		PublicKey mPublicKey=null;
		CertificateFactory factory = CertificateFactory.getInstance("X.509");
		X509Certificate certificate= (X509Certificate) factory.generateCertificate(fin);
		System.out.println(""+certificate.getPublicKey().toString());
		mPublicKey = certificate.getPublicKey();   //get public key

		return mPublicKey;

	} catch (Exception e) {
		e.printStackTrace();
		// Any parse or format failure yields null. The finally block closes the stream on both
		// paths, so the caller must not read from it afterwards.
		return null;
	} finally {
		try {
			fin.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
  }

}
