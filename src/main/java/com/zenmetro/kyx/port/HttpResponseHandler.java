/*
 * Adapts the async HTTP client's raw-byte callbacks to an HttpResponse listener for one request
 * tagged with an action string. Both final byte-array callbacks parse the body on an
 * ExecutorsManager worker, or inline in synchronous mode, and hand the outcome back through
 * postRunnable. On success, a JSON object is first checked by onFileBreak against a fixed set of
 * mb codes: a match shows a toast and calls dataError, otherwise the listener's onSuccess receives
 * the object. Non-JSON text, parse errors and failed requests are reported through the listener's
 * onFailure with the same action, while a JSON array on success is not reported.
 */
package com.zenmetro.kyx.port;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zenmetro.kyx.R;
import com.zenmetro.kyx.util.ToastUtils;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HttpResponseHandler extends TextHttpResponseHandler {
    private static final String LOG_TAG = "HttpResponseHandler";
    /**
     * Passed back with every onSuccess and onFailure so one listener can tell its requests apart;
     * MenuFragment uses the request URL.
     */
    private String action = null;
    public HttpResponse response = null;
    private Context context = null;

    public HttpResponseHandler(String action, HttpResponse response, Context context) {
        // Bodies are decoded as UTF-8, the charset parseResponse reads through getCharset.
        super("UTF-8");
        this.response = response;
        this.action = action;
        this.context = context;
    }

    /**
     * Both JSON-body failure overloads drop the parsed error body and forward only status,
     * headers, throwable and action.
     */
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse, String action) {
        response.onFailure(statusCode, headers, throwable, action);
    }

    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse, String action) {
        response.onFailure(statusCode, headers, throwable, action);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("HttpResponseHandler", "开始请求");
    }


    @Override
    public final void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBytes) {
        // Runs before the body is handled and requires a non-null headers array; only the first
        // segment of each Set-Cookie value is checked for JSESSIONID.
        for (int i = 0; i < headers.length; i++) {
            if (headers[i].getName().equals("Set-Cookie")) {
                String sessionStr = headers[i].getValue();
                if (!TextUtils.isEmpty(sessionStr)) {
                    String[] str = sessionStr.split(";");
                    if (str[0].startsWith("JSESSIONID")) {
                        str[0].replace("JSESSIONID=", "");
                    }
                }
            }
        }
        // A 204 No Content reply skips parsing and onFileBreak, reaching the listener as an empty
        // JSONObject.
        if (statusCode != HttpStatus.SC_NO_CONTENT) {
            Runnable parser = new Runnable() {
                @Override
                public void run() {
                    try {
                        final Object jsonResponse = parseResponse(responseBytes);
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                if (jsonResponse instanceof JSONObject) {
                                    // A JSON object response carries an "mb" object with a "code",
                                    // but for the version check, whose listener reads its code at
                                    // the top. That code decides whether onFileBreak consumes it.
                                    JSONObject mb = ((JSONObject) jsonResponse).optJSONObject("mb");
                                    // A reply without mb gets a code onFileBreak never matches, so
                                    // it goes straight to onSuccess.
                                    String result = mb == null ? "" : mb.optString("code");
                                    boolean isReturn = false;
                                    try {
                                        isReturn = onFileBreak(result, (JSONObject) jsonResponse);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (!isReturn) {
                                        // The result argument is 1 on both success paths.
                                        response.onSuccess(statusCode, headers, (JSONObject) jsonResponse, 1, action);
                                    }
                                } else if (jsonResponse instanceof JSONArray) {
                                    // JSON arrays are not reported to the listener
                                } else if (jsonResponse instanceof String) {
                                    // Non-JSON text goes to the String onFailure overload, which
                                    // tells the listener.
                                    onFailure(statusCode, headers, (String) jsonResponse, new JSONException("Response cannot be parsed as JSON data"));
                                } else {
                                    // A reply with no body at all parses to null.
                                    onFailure(statusCode, headers, new JSONException("Unexpected response type " + (jsonResponse == null ? null : jsonResponse.getClass().getName())), (JSONObject) null, action);

                                }
                            }
                        });
                    } catch (final JSONException ex) {
                        // Text that starts with { or [ but is not valid JSON lands here and is
                        // reported through the JSONObject failure overload.
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                onFailure(statusCode, headers, ex, (JSONObject) null, action);
                            }
                        });

                    }
                }
            };
            // Asynchronous mode parses on the ExecutorsManager pool; synchronous mode parses on
            // the calling thread, and postRunnable then delivers each outcome.
            if (!getUseSynchronousMode()) {
                ExecutorsManager.getInstance().execute(parser);
            } else {
                parser.run();
            }
        } else {

            response.onSuccess(statusCode, headers, new JSONObject(), 1, action);
        }
    }


    @Override
    public final void onFailure(final int statusCode, final Header[] headers, final byte[] responseBytes, final Throwable throwable) {
        // When a body exists, failures are parsed like successes, so a JSON error body selects the
        // matching overload; without a body, the JSONObject overload gets null.
        if (responseBytes != null) {
            Runnable parser = new Runnable() {
                @Override
                public void run() {
                    try {
                        final Object jsonResponse = parseResponse(responseBytes);
                        Log.i(LOG_TAG, "请求失败===》" + jsonResponse.toString());
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                if (jsonResponse instanceof JSONObject) {
                                    onFailure(statusCode, headers, throwable, (JSONObject) jsonResponse, action);
                                } else if (jsonResponse instanceof JSONArray) {
                                    onFailure(statusCode, headers, throwable, (JSONArray) jsonResponse, action);
                                } else if (jsonResponse instanceof String) {
                                    // Failures with a plain-text body, such as an error page, go
                                    // to the String overload, which passes them on.
                                    onFailure(statusCode, headers, (String) jsonResponse, throwable);
                                } else {

                                    onFailure(statusCode, headers, new JSONException("Unexpected response type " + jsonResponse.getClass().getName()), (JSONObject) null, action);
                                }
                            }
                        });
                    } catch (final JSONException ex) {
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                onFailure(statusCode, headers, ex, (JSONObject) null, action);
                            }
                        });
                    }
                }
            };
            if (!getUseSynchronousMode()) {
                ExecutorsManager.getInstance().execute(parser);
            } else {
                parser.run();
            }
        } else {
            Log.v("HttpResponseHandler", "response body is null, calling onFailure(Throwable, JSONObject)");
            onFailure(statusCode, headers, throwable, (JSONObject) null, action);
        }
    }


    /**
     * Returns null for a null body; otherwise it trims the decoded text and, if it starts with {
     * or [, returns what JSONTokener reads, a JSONObject or JSONArray. Any other text comes back
     * as the string itself, so an HTML error page yields its page text. Truncated JSON such as
     * {"mb": throws JSONException to the caller.
     */
    protected Object parseResponse(byte[] responseBody) throws JSONException {
        Object result = null;
        if (null == responseBody) {
            return null;
        }
        String jsonString = getResponseString(responseBody, getCharset());
        if (jsonString != null) {
            jsonString = jsonString.trim();
            if (jsonString.startsWith("{") || jsonString.startsWith("[")) {
                result = new JSONTokener(jsonString).nextValue();
            }
        }
        if (result == null) {
            result = jsonString;
        }
        return result;
    }


    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        response.onFailure(statusCode, headers, throwable, action);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {

    }

    /**
     * Returns true when code is 2000, 3000, 4000, 5000 or 1001, after showing a toast and calling
     * the listener's dataError, which tells the caller to withhold onSuccess. Any other code, 1000
     * included, returns false without side effects.
     */
    private boolean onFileBreak(String code, JSONObject jsonResponse) throws JSONException {
        boolean isReturn = true;
        if (code.equals("2000")) {
            ToastUtils.toast(context, "签名失败", ToastUtils.ToastState.FAILED);
            response.dataError();
        } else if (code.equals("3000")) {
            ToastUtils.toast(context, R.string.unpermission, ToastUtils.ToastState.FAILED);
            response.dataError();
        } else if (code.equals("4000")) {
            ToastUtils.toast(context, R.string.uninterface, ToastUtils.ToastState.FAILED);
            response.dataError();
        } else if (code.equals("5000")) {
            ToastUtils.toast(context, R.string.system_exception, ToastUtils.ToastState.FAILED);
            response.dataError();
        }  else if (code.equals("1001")) {
            // Only code 1001 shows the server's own mb.message; mb is present here because the
            // code itself was read from mb.
            String message = jsonResponse.optJSONObject("mb").optString("message");
            ToastUtils.toast(context, message, ToastUtils.ToastState.FAILED);
            response.dataError();
        } else {
            isReturn = false;
        }
        return isReturn;
    }

}
