/*
 * Encrypts a string to bytes and decrypts it back with AES in ECB mode and PKCS5 padding. The key
 * string's bytes are used directly as the key, and the text is converted through GB2312 on both
 * sides, so a round trip works only with the same key string. Both methods catch every exception,
 * print it and return null, so callers must check for null. main encrypts a sample and prints it
 * as Base64, then Base64-decodes a fixed payload, decrypts it and trims it.
 */
package com.velrodor.util;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密类
 *
 */


public class AESUtil {
	
	public static byte[] encrypt(String content, String passwd) {
        byte[] bs=null;
        try
        {

           // The password's bytes in the platform default charset become the key unchanged.
           // Cipher.init rejects any length other than 16, 24 or 32 bytes, and that exception is
           // caught below. So a 16-character ASCII password gives an AES-128 key, while a
           // 10-character one makes the method return null.
           SecretKeySpec skey = new SecretKeySpec(passwd.getBytes(), "AES");

           Cipher AES = Cipher.getInstance("AES/ECB/PKCS5Padding");

		   AES.init(Cipher.ENCRYPT_MODE, skey);
		   // PKCS5 padding rounds the GB2312 bytes up to the next multiple of 16, so 16 input
		   // bytes encrypt to 32.
		   bs=AES.doFinal(content.getBytes("gb2312"));
             
        }

        catch(Exception ex)
        {
           // Any failure leaves bs null, and that null is what the caller receives.
           ex.printStackTrace();
        }
        return bs;
    }

    public static String decrypt(byte[] encrypted, String key) {
        String result=null;
        if (encrypted != null)
        {
            try
            {
               SecretKeySpec skey = new SecretKeySpec(key.getBytes(), "AES");

               Cipher AES = Cipher.getInstance("AES/ECB/PKCS5Padding");

               // Builds an equal key from skey's encoded bytes, so decryption behaves as if skey
               // itself were passed.
               AES.init(Cipher.DECRYPT_MODE, new SecretKeySpec(skey.getEncoded(), "AES"));

             byte[] original=AES.doFinal(encrypted);
             // Decoding with GB2312 matches encrypt, so a round trip with the same key returns the
             // original text.
             result=new String (original,"gb2312");
            }

            catch(Exception ex)
            {
                  ex.printStackTrace();
            }
       }
       return result;


    }


public static void main(String[] args) throws IOException {
    String cSrc = "AES加解密测试content";
 
    String pwd = "YOUR_AES_KEY_16B";

    // This is a fixed Base64 ciphertext; main decrypts this with strpwd rather than decrypting
    // encryptResult.
    String mstr="r3Qd3rFDxaFIG9siu7Io2JAXdU56FDql38HH00frsh5voPaLUeOywJvt9X1Q4XzT63dKwqS2jE6MMWu7j8peujGdM6PgsvLBKcas0N8QatxfN+0MMmANBNnBBUpN5uEDGJ8bTif3t66BOhkrHR7uGpy4osOrHaY+zAfDB5glkGAeDvJSGTQwaqCkzNzSR7KICBZBBsfJxE5bzDpyVp5iozGnuZwejNLW1jWaSWZHZUIptlAwUPyVEhx9GzeMTTpJ65twTyJnrI6YI5jbTvSCcW39R2fbDd68b/lZNO+IvOzpZxtyACkYAz9peZX2m2MQ7jlLYsAUq3SRxC9c59eLCFEUESsKbopOgjUu8onPWQ1fN+0MMmANBNnBBUpN5uEDGJ8bTif3t66BOhkrHR7uGpy4osOrHaY+zAfDB5glkGAeDvJSGTQwaqCkzNzSR7KIEWQX1/DdG6ZNsZIdDVp0dSj8yn8hIb7xJwagaL5zCfEoL1pWcyHgipcgeAuvX92/5RBJlq6OcoULvULCgnbfVjIZhfAwNhsJyRTyjlPwsngDnkDBRy5HeayGY2CAX3X+Y2PojKbjXzbRDOGLkX3ceQZVtCsa9C2+7YyeZBlxwrtVBa+q6VhrJOypAOEvuao72A51lxQwfQuDKuaowiJk9pQ9fhsIo8IR7R6pNYE1i0reyhj1u8uH1GaIIzcUJMmuTQPNJzRCnl5iMR/8g4CxxRPoT4owIXiwssVIwB/3nPGwWVz86aGfMEIyU2yvyfn375L2OKUPxtVA2rHfJkeTqMHM2nnb09jS+t91uzhYmhGhBMdPaKmW3tJ+ox+6NQ1BEZ0O1dIebNc7UItGepjEFxA0N5Z9RQnii+hdj9on89WBbgIxxo4QfIGLq9xIVIadxrWllsbzk+77uHs5/pwHfx9ybUUCvzmySDoaKaUP1rkVYTLdFMUabkqPV2VjX7UVPK365XnvDCFFbNbUwh3A4XThHJf6qnUL2lBdL7Xzjm8rKhPnnnZ8rTJB1sQfP4YyBgotkWwyX8AHuZKXFOu8/H9hpDn8IcagnhoyzXtQW+fUm2Z//c8CiGpFRv1i8Uppa3+OuA4yc7eJQAHVtP/W0fb3R5sOxEkD5VcrKNmBn7OP/MYmpNxtw8y+NTgNcGO7np61koES00m+pGaIO29DE2X6WLMDZw6RuI9rchXlX0g1JFdcBnPWl5nDboTNDct5ndr7x6QB+wnkb5OGk8N6baYmOLEXe57bB/IaGEMVpfyG1uB/LbXKlXeECFSoysAmgutrYp2OEbRNYDht/I59j1fEqSLeYXYrzto4SWtVEq1tAaoqvbiSVMRGUZ/URBMRujnAF4dHcaNKEF7YOwzzpp4Q86HdYyCXyLTrhaYbLdsxHAVqwd9re+cSN429OlkSg0PtvUIPN9QacJeNc+k8qL/8q9SeQIiocdDefQCuS707/hzLSed3g6ZomdvwTBPj8w3TsrHLso4mvjKG7/+MAALIE3VKLieMq1S30a7DtTKQ5mBcM/AURksi/501Erqm5oKpeh9k8VjlhcLBRiWeXptG37EzhPX2nvi92Bn0KUOql6UJT0khovn2f40h5W96lFNJ82QQY44LqssCRA4UIOVAHhQ6Nou1hptEgpdrk7FC+RJL2R62szj+jECtoNdv9/etJBcGi6IwMSFcTQUYRSJ6tRVoHczcUkFONwQXtEdzU3zB4TxpnkNMEV0iLxDPu0H0cHBe0IVGBZtYAbHJRbj8n3JhtehSlJESF5RGRHEj4vDj5lSJSvBBTeeSL+5f9NTSzXNqqwLStUsv4HjeD2d5cW3j0LWzw69Bs1Tc6/zWkx83rDDBEJ0n7rSchAOJw8eKGviMd3DoMJtw8FxPeQGqWUK5xoW5+xUDZA917YWP/MYmpNxtw8y+NTgNcGO79h6iTYNFrzF9lUrKw1fSV5Q9fhsIo8IR7R6pNYE1i0rvKC6ROadw3OA48KExt4TaYoZ6Co/Y+ifFYNQHqO+O9EquKLd8LX/EWzx0z1zwIXBF4TuFc+nJBlTTqaJmTnMrQqc6xrLCeO81rLt2GoMzPpdc+B5Ups1CdLrsBFTEoO7YX6cmGErrZ+y0Z3LMlkYb";
    String strpwd = "YOUR_DEC_KEY_16B";
    
    System.out.println(cSrc);
    //加密
    byte[] encryptResult = AESUtil.encrypt(cSrc,pwd);
    //加密结果以base64输出
    System.out.println("x=="+ new BASE64Encoder().encode(encryptResult));
    //解密
    String jsonstr = AESUtil.decrypt(new BASE64Decoder().decodeBuffer(mstr),strpwd);
    // Drops anything after the last "]}" and keeps those two characters. For example, "{a:[1]}xx"
    // has it at index 5, so substring(0, 7) gives "{a:[1]}". A null from a failed decrypt skips
    // this step.
    if (jsonstr != null && jsonstr.lastIndexOf("]}")>=0)
        jsonstr = jsonstr.substring(0, jsonstr.lastIndexOf("]}")+2);
    System.out.println(jsonstr);
    }
}
