// Stand-in for the Decoder library (Decoder.BASE64Encoder, a copy of sun.misc's), written from the app's callers.
package Decoder;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Base64 text of bytes, in lines of 76 characters separated by "\n", as sun.misc's encoder wrote. */
public class BASE64Encoder {

	public String encode(byte[] data) {
		return Base64.getMimeEncoder(76, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(data);
	}
}
