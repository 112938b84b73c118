/*
 * Volley helpers for form and JSON POSTs that share one request queue. request wraps a
 * StringRequest so that each call, whether it succeeds or fails, first adds an interface-log entry
 * with path, parameters, status, sizes and timings. Only then does it call the caller's listener
 * on the main thread. postJson sends without adding any log entry.
 */
package utils;

import android.content.Context;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.prisavan.App;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.log.AliyunLogs;

/**
 * Volley 网络请求，每次请求的结果记入接口日志
 */
public class HttpUtil {
    private static RequestQueue queue;
    private static Context queueOwner;

    private static RequestQueue queue() {
        // The queue is rebuilt whenever App.getContext() returns a different object from the one
        // the queue was made with; the old queue is stopped first so its threads end.
        if (queue == null || queueOwner != App.getContext()) {
            if (queue != null) {
                queue.stop();
            }
            queueOwner = App.getContext();
            queue = Volley.newRequestQueue(queueOwner, new HurlStack());
        }
        return queue;
    }

    /**
     * POST 表单，结果在主线程回调
     */
    public static void request(final Context context, final String tag, final String url, final String apiName, final HashMap<String, String> params,
                               final Response.Listener<String> listener, final Response.ErrorListener errorListener) {
        final long start = System.currentTimeMillis();
        // One-element arrays let the lambdas below read values that are set later, after the
        // request object exists.
        final NetworkResponse[] reply = new NetworkResponse[1];
        final int[] requestSize = new int[1];
        StringRequest request = new StringRequest(Request.Method.POST, url, response -> {
            addLog(context, tag, url, params, reply[0], null, start, requestSize[0], apiName);
            listener.onResponse(response);
        }, error -> {
            addLog(context, tag, url, params, error.networkResponse, error, start, requestSize[0], apiName);
            errorListener.onErrorResponse(error);
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // This runs on a Volley worker before the success callback is delivered, so
                // reply[0] is already set when the success lambda logs it.
                reply[0] = response;
                return super.parseNetworkResponse(response);
            }
        };
        try {
            // The body size is the encoded form length; if getBody throws AuthFailureError, the
            // logged size stays 0.
            requestSize[0] = request.getBody().length;
        } catch (AuthFailureError e) {
            e.printStackTrace();
        }
        request.setTag(tag);
        // With caching off, every call reaches the server, so each logged timing is a real round
        // trip.
        request.setShouldCache(false);
        queue().add(request);
    }

    private static void addLog(Context context, String tag, String url, HashMap<String, String> params, NetworkResponse response,
                               VolleyError error, long start, int requestSize, String apiName) {
        // On errors the response comes from error.networkResponse and can be null, for example
        // when there is no connection; that gives an empty status and a response size of "0".
        // String.valueOf turns a null error message into the text null. Only the URL path is kept,
        // not the host or the query.
        AliyunLogs.addLog(context, error == null ? "INFO" : "ERROR", "接口请求", tag, "0",
                Uri.parse(url).getPath(), new JSONObject(params).toString(),
                response == null ? "" : String.valueOf(response.statusCode),
                error == null ? "" : String.valueOf(error.getMessage()),
                error == null ? "" : error.getClass().getSimpleName(),
                response == null ? "" : String.valueOf(response.networkTimeMs),
                String.valueOf(requestSize),
                response == null || response.data == null ? "0" : String.valueOf(response.data.length),
                String.valueOf(System.currentTimeMillis() - start), apiName);
    }

    /**
     * POST JSON，用于发送日志
     */
    public static void postJson(String url, JSONObject body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body, listener, errorListener);
        request.setShouldCache(false);
        queue().add(request);
    }
}
