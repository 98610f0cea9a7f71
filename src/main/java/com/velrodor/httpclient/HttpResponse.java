/*
 * Single-method callback that receives the finished request's reply text.
 */
package com.velrodor.httpclient;

/**
 * HTTP请求结果回调，HttpTransportClient.fetchHttpData把返回的文本交给httpReqDone
 */
public interface HttpResponse {

	void httpReqDone(String response);

}
