// Stand-in for the xUtils 2 library (com.lidroid.xutils), written from the app's callers.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * The parameters of an HttpUtils request: name/value pairs (sent in the query string of a GET and as
 * a UTF-8 form body otherwise), files (which make the body multipart/form-data, with the name/value
 * pairs as text parts), or a ready body entity that replaces them.
 */
public class RequestParams {

	private static final String CHARSET = "UTF-8";

	private final List<String[]> bodyParams = new ArrayList<String[]>();
	private final List<String[]> queryParams = new ArrayList<String[]>();
	private final List<Object[]> fileParams = new ArrayList<Object[]>();
	private final String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");
	private HttpEntity bodyEntity;
	private String contentType;

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	/** Sends the pair in the query string, whatever the method. */
	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new String[] { name, value });
	}

	/** Sends the file's content as a multipart file part named name. */
	public void addBodyParameter(String name, File file) {
		fileParams.add(new Object[] { name, file });
	}

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	/** The Content-Type sent with the body. */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/** The name/value pairs URL-encoded as UTF-8: "a=1&b=x%20y"; empty when there are none. */
	public String encodedParams() {
		return encoded(bodyParams);
	}

	/** The query-string pairs, encoded as encodedParams() encodes the body's. */
	public String encodedQuery() {
		return encoded(queryParams);
	}

	private static String encoded(List<String[]> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (String[] p : params) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(p[0], CHARSET)).append('=');
				if (p[1] != null) {
					sb.append(URLEncoder.encode(p[1], CHARSET));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/** The body to send (the entity if one was set, else the form), or null when there is none. */
	public byte[] bodyBytes() throws IOException {
		if (bodyEntity != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bodyEntity.writeTo(out);
			return out.toByteArray();
		}
		if (!fileParams.isEmpty()) {
			return multipartBytes();
		}
		if (bodyParams.isEmpty()) {
			return null;
		}
		return encodedParams().getBytes(CHARSET);
	}

	/** The Content-Type of bodyBytes(). */
	public String bodyContentType() {
		if (contentType != null) {
			return contentType;
		}
		if (bodyEntity != null) {
			Header header = bodyEntity.getContentType();
			return header != null ? header.getValue() : null;
		}
		if (!fileParams.isEmpty()) {
			return "multipart/form-data; boundary=" + boundary;
		}
		return "application/x-www-form-urlencoded; charset=" + CHARSET;
	}

	private byte[] multipartBytes() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (String[] p : bodyParams) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0]
					+ "\"\r\nContent-Type: text/plain; charset=" + CHARSET + "\r\n\r\n").getBytes(CHARSET));
			if (p[1] != null) {
				out.write(p[1].getBytes(CHARSET));
			}
			out.write("\r\n".getBytes(CHARSET));
		}
		for (Object[] f : fileParams) {
			File file = (File) f[1];
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(CHARSET));
			InputStream in = new FileInputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes(CHARSET));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
		return out.toByteArray();
	}
}
