package com.velrodor.trade.transport;

/**
 * How ParserFactory reads a reply: SAX hands the XML reply to the request's BaseHandler.
 */
public enum ParserType {
	SAX
}
