package com.velrodor.trade.transport;

import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * Sends a request through HttpTransport and reads its reply.
 */
public class ParserFactory {

	/**
	 * Sends the request and parses the XML reply with the handler; the handler's result becomes
	 * the response's base result. Returns null when the request's HTTP type sends nothing.
	 */
	public static BaseResponse getResponse(BaseRequest request, BaseResponse response, BaseHandler handler) throws ParserException {
		BaseResponse ret;
		try {
			ret = HttpTransport.sendRequest(request, response);
		} catch (TransportException e) {
			throw new ParserException(e.getMessage(), e);
		}
		if (ret == null) {
			return null;
		}
		Object source = ret.getParseSource();
		if (!(source instanceof InputStream)) {
			throw new ParserException("no reply body");
		}
		switch (request.getParserType()) {
		case SAX:
		default:
			try {
				SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
				// HttpTransport re-encodes the reply text in the default charset, so it is read
				// back as characters in that charset, whatever the XML declaration says.
				InputSource input = new InputSource(new InputStreamReader((InputStream) source));
				parser.parse(input, handler);
			} catch (Exception e) {
				throw new ParserException(e.getMessage(), e);
			}
			ret.setBaseResult(handler.getResult());
			break;
		}
		return ret;
	}

	/**
	 * Sends the request and leaves the reply text as the response's parse source.
	 */
	public static BaseResponse getResponseForJson(BaseRequest request, BaseResponse response) throws ParserException {
		try {
			return HttpTransport.sendRequestForJSON(request, response);
		} catch (TransportException e) {
			throw new ParserException(e.getMessage(), e);
		}
	}
}
