/*
 * Callbacks HttpResponseHandler uses to deliver a parsed JSON reply, a failure, or a consumed
 * error code.
 */
package com.zenmetro.kyx.port;

import org.apache.http.Header;
import org.json.JSONObject;

public interface HttpResponse {
	void onSuccess(int statusCode, Header[] headers, JSONObject response, int result, String action);

	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action);

	void dataError();	
}
