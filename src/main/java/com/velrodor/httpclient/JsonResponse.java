package com.velrodor.httpclient;

import com.velrodor.trade.transport.BaseResponse;

/**
 * JSON接口的应答：返回的原始文本保存在parseSource中，由调用方自行解析
 */
public class JsonResponse extends BaseResponse {

}
