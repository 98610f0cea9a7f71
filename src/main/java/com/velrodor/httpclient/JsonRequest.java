package com.velrodor.httpclient;

import com.velrodor.trade.transport.BaseRequest;

/**
 * JSON接口的请求：URL、参数及请求方式由HttpTransportClient.envelopeRequest设置，
 * 由ParserFactory.getResponseForJson发送
 */
public class JsonRequest extends BaseRequest {

}
