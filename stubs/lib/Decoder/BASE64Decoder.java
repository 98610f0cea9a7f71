// Stand-in for the Decoder library (Decoder.BASE64Decoder, a copy of sun.misc's), written from the app's callers.
package Decoder;

import java.io.IOException;
import java.util.Base64;

/** Bytes of Base64 text; line breaks and other non-alphabet characters are skipped. */
public class BASE64Decoder {

	public byte[] decodeBuffer(String data) throws IOException {
		try {
			return Base64.getMimeDecoder().decode(data);
		} catch (IllegalArgumentException e) {
			throw new IOException(e.getMessage(), e);
		}
	}
}
