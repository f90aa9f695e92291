package com.dratemex.boogoo.base;

import android.content.Context;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.utils.JsonUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * Base of the network pages. post() sends the page's params to the backend at getAction() and
 * reads the envelope {"code":"0","msg":"","datas":...}: code "0" hands the whole response to
 * parse(), any other code reaches the callback as onFailure(code, msg), and a dead network or a
 * body that is no JSON as onFailure("", app_net_error).
 */
public abstract class BaseHttpUtils {

    public interface HttpCallBack<T> {
        void onSuccess(T data);

        void onFailure(String errCode, String errMsg);
    }

    /**
     * One client for all pages. Each request runs in a context of its own on top of the client's:
     * the client's single context is not safe for requests at once, where one request's released
     * connection fails another with "Connection has been shut down".
     */
    private static final AsyncHttpClient client = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext,
                HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface handler, Context context) {
            return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), uriRequest, contentType, handler, context);
        }
    };

    protected HttpCallBack callBack;

    public abstract void parse(JSONObject response);

    public abstract String getAction();

    /** The backend's address: the string setting base_url, or the system property boogoo.baseUrl where one is set. */
    public static String getBaseUrl() {
        return System.getProperty("boogoo.baseUrl", App.getResString(R.string.base_url));
    }

    public void post(RequestParams params) {
        client.post(getBaseUrl() + getAction(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                JSONObject response;
                try {
                    response = new JSONObject(new String(body, "UTF-8"));
                } catch (Exception e) {
                    netError();
                    return;
                }
                String code = JsonUtils.getString(response, "code");
                if ("0".equals(code)) {
                    parse(response);
                } else if (callBack != null) {
                    callBack.onFailure(code, JsonUtils.getString(response, "msg"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                netError();
            }
        });
    }

    private void netError() {
        if (callBack != null)
            callBack.onFailure("", App.getResString(R.string.app_net_error));
    }
}
