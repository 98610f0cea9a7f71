package com.velrodor.trade.transport;

import java.lang.reflect.Method;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a trade reply:
 *
 * <pre>
 * &lt;MEBS_MOBILE&gt;&lt;REP name="userlogin"&gt;
 *   &lt;RESULT&gt;&lt;RETCODE&gt;0&lt;/RETCODE&gt;&lt;MESSAGE&gt;...&lt;/MESSAGE&gt;...fields...&lt;/RESULT&gt;
 *   &lt;RESULTLIST&gt;&lt;REC&gt;...fields...&lt;/REC&gt;...&lt;/RESULTLIST&gt;
 * &lt;/REP&gt;&lt;/MEBS_MOBILE&gt;
 * </pre>
 *
 * RETCODE and MESSAGE go into the result; any other field of RESULT is handed to onResultField,
 * and each REC to startRecord, onRecordField and endRecord. A field named X is usually stored with
 * setX(String) through setProperty.
 */
public abstract class BaseHandler extends DefaultHandler {

	public static final String RESULT = "RESULT";
	public static final String RETCODE = "RETCODE";
	public static final String MESSAGE = "MESSAGE";
	public static final String REC = "REC";

	private StringBuilder text = new StringBuilder();
	private boolean inResult;
	private boolean inRecord;

	/**
	 * The result this handler fills.
	 */
	public abstract BaseResult getResult();

	/**
	 * A field of RESULT other than RETCODE and MESSAGE. Stored on the result by default.
	 */
	protected void onResultField(String name, String value) {
		setProperty(getResult(), name, value);
	}

	/**
	 * A new REC starts.
	 */
	protected void startRecord() {
	}

	/**
	 * A field of the current REC.
	 */
	protected void onRecordField(String name, String value) {
	}

	/**
	 * The current REC ends.
	 */
	protected void endRecord() {
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		String name = name(localName, qName);
		text.setLength(0);
		if (RESULT.equals(name)) {
			inResult = true;
		} else if (REC.equals(name)) {
			inRecord = true;
			startRecord();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String name = name(localName, qName);
		String value = text.toString().trim();
		text.setLength(0);
		if (RESULT.equals(name)) {
			inResult = false;
		} else if (REC.equals(name)) {
			inRecord = false;
			endRecord();
		} else if (inRecord) {
			onRecordField(name, value);
		} else if (inResult) {
			if (RETCODE.equals(name)) {
				getResult().setRetCode(value);
			} else if (MESSAGE.equals(name)) {
				getResult().setMessage(value);
			} else {
				onResultField(name, value);
			}
		}
	}

	/**
	 * Calls bean.setName(value) when the bean has such a String setter; other names are ignored.
	 */
	protected static void setProperty(Object bean, String name, String value) {
		try {
			Method method = bean.getClass().getMethod("set" + name, String.class);
			method.invoke(bean, value);
		} catch (NoSuchMethodException e) {
			// not a field of this bean
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String name(String localName, String qName) {
		return (localName == null || localName.length() == 0) ? qName : localName;
	}
}
