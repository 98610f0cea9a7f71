/*
 * Performs a signed warning deletion off the UI thread. The form-encoded DELETE body carries id,
 * sign and clientId, and the resulting text goes back to the warning screen.
 * HttpTransportClient.deleteWarning, the overload that takes a sign and clientId, runs it on a new
 * Thread. The request uses 15-second connect and read timeouts and a DefaultHttpClient created for
 * this call alone. A successful body reaches the screen through DeleteWarningManagerReply or
 * DeleteWarningSettingReply on the UI thread. Any exception posts an empty string to the main
 * looper instead, and the finally block shuts down the client's connection manager.
 */
package com.velrodor.httpclient;

import com.velrodor.personal.activity.WarningManagerActivity;
import com.velrodor.personal.activity.WarningSettingActivity;
import com.velrodor.personal.interfaces.WarningInterface;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

class DeleteWarningTask implements Runnable {
    private final String param;
    private final String sign;
    private final String clientId;
    private final String url;
    private final WarningInterface util;

    DeleteWarningTask(String param, String sign, String clientId, String url, WarningInterface util) {
        this.param=param;
        this.sign=sign;
        this.clientId=clientId;
        this.url=url;
        this.util=util;
    }

    @Override
    public void run() {
        DefaultHttpClient httpClient = null;
        try {
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            // The three pairs are URL-encoded as UTF-8 in this order, for example
            // id=7&sign=abc&clientId=c1. Callers compute sign beforehand; nothing here checks or
            // recomputes it.
            parameters.add(new BasicNameValuePair("id", param));
            parameters.add(new BasicNameValuePair("sign", sign));
            parameters.add(new BasicNameValuePair("clientId", clientId));
            UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(parameters, "UTF-8");
            HttpDeleteWithBody httpDelete = new HttpDeleteWithBody(url);
            httpDelete.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            httpDelete.setHeader("X-Requested-With", "XMLHttpRequest");
            httpDelete.setEntity(urlEncodedFormEntity);
            httpDelete.getParams().setParameter("http.connection.timeout", 15000);
            httpDelete.getParams().setParameter("http.socket.timeout", 15000);
            HttpParams httpParams = new BasicHttpParams();
            httpClient = new DefaultHttpClient(httpParams);
            httpClient.getParams().setParameter("http.connection.timeout", 15000);
            httpClient.getParams().setParameter("http.socket.timeout", 15000);
            // execute blocks until the server answers or a timeout expires, which is why run must
            // not be called on the UI thread.
            org.apache.http.HttpResponse response = httpClient.execute(httpDelete);
            String responseString = EntityUtils.toString(response.getEntity(), "utf-8");
            // Only the two known activity types receive a successful body. For any other
            // WarningInterface the response is read and discarded.
            if(util instanceof WarningManagerActivity) {
                ((WarningManagerActivity)util).runOnUiThread(new DeleteWarningManagerReply(util, responseString));
            } else if(util instanceof WarningSettingActivity) {
                ((WarningSettingActivity)util).runOnUiThread(new DeleteWarningSettingReply(util, responseString));
            }
        } catch (Exception exception) {
            // Failures post to the main looper rather than calling runOnUiThread, so every
            // WarningInterface gets the empty-string callback on the UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    util.handlerWarningDataDone("");
                }
            });
            exception.printStackTrace();
        } finally {
            // The client is never reused, so shutting down its connection manager here frees the
            // connection on both success and failure.
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }
}
