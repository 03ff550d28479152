/*
 * Exposes one method to JavaScript in a WebView, which passes a JSON string naming a method, a
 * callback name and a param object. Only installCheck is handled: it asks PolarisAdUtil whether a
 * package is installed and answers the page at once through newadAPI.onInvokeResult. When the
 * package is installed, it also reports the install to the server from a background thread.
 * Replies are posted through the Handler that PolarisAdInternalCore creates during init, so init
 * must have run before the page calls in.
 */
package com.ixleto.ad;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class PolarisAdJavascriptBridge {

	/**
	 * Tag for Log
	 */
	private static final String TAG = 
			PolarisAdJavascriptBridge.class.getName();
	
	/**
	 * WebView
	 */
	private WebView mWebView;
	   
	/**
	 * 생성자
	 * @param webView
	 */
	PolarisAdJavascriptBridge(WebView webView) {
		mWebView =  webView;
	}
	
	 /**
     * PolarisAdJavascriptBridge : callNative
     * @param jsonRpc
     */
	@JavascriptInterface
	public void callNative(String jsonRpc) {

		if (jsonRpc == null) {
			PolarisAdLog.e(TAG, "callNative() jsonRpc is null");
			return;
		}
		try {
			// A missing method, callback or param, or a param that is not an object, throws here;
			// the exception is only logged, so the page gets no callback.
			JSONObject jsonJpcParam = new JSONObject(jsonRpc);
			
			String method = jsonJpcParam.getString("method");
			String callback = jsonJpcParam.getString("callback");
			JSONObject param = jsonJpcParam.getJSONObject("param");
			
			PolarisAdLog.d(TAG, "callNative() [method]: " + method + 
					" [callback]: " + callback);
			
		   	// Any other method name is ignored, with no reply.
		   	if(method.equals("installCheck")) {		   		
		   		installCheck(callback, param);		   		
		   	} 
			
		} catch (JSONException e) {
			PolarisAdLog.e(TAG, 
					"request() jsonRpc parsing exception: " 
					+ e.getMessage());
		}
	}

	
    /**
     * PolarisAdJavascriptBridge : installCheck
     * @param callback
     * @param param
     */
	private void installCheck(String callback, JSONObject param) {

		// The reply is built and sent before the background request runs, so it never reflects
		// whether the server call succeeds.
		JSONObject result = new JSONObject();
		
		try {
            /* opt data */
			final String optData = param.getString("opt_data");
			
            /* package name */
			String packageName = param.getString("packageName");
		    
		    /* is installed package */
			boolean isInstalled = PolarisAdUtil.isInstalled(packageName);
		    
			PolarisAdLog.d(TAG, "callNative() " +  
							"[optData]: " + optData + 
							" [packageName]: " + packageName +
			    			" [isInstalled]: " + isInstalled);
			
			// The result is the string "true" or "false", not a JSON boolean.
			result.put("result", Boolean.toString(isInstalled));
			result.put("opt_data", optData);
			
		    /* success to app install */
		    if(isInstalled) {
		    	// The thread is started and not joined, so callNative returns before the server
		    	// answers.
		    	Thread requestThread = new Thread(new Runnable() {
		            public void run() {	
		        		// getMandatoryParam returns a fresh object, so adding opt_data here leaves
		        		// the core's fields unchanged.
		        		JSONObject argParam = 
		        				PolarisAdInternalCore
		        					.getInstance()
		        						.getMandatoryParam();
		        		
		        		JSONObject jsonRequestParam = new JSONObject();
		        		
		        		/* mandatory argument setting */
		        		try {
			        		/* opt data setting */
		        			argParam.put("opt_data", optData);

		        			/* request url setting */
		        			jsonRequestParam.put("url", 
		        				"/api/nosdk_cpi_complete");
		        						        			
		        			/* request method setting */
		        			jsonRequestParam.put("method", "POST");
					        		
			        		/* argument param setting */
			        		jsonRequestParam.put("argument", argParam);
			        		
		        		} catch (JSONException e) {
		        			// Keys put before the exception remain, and the request below is still
		        			// sent.
		        			PolarisAdLog.e(TAG, "installCheck() " +
		        				"request param setting failed"
		        				+ ": " 
		        				+ e.getMessage());
		        		}
		    			PolarisAdBaseRequest request = 
    								new PolarisAdBaseRequest(jsonRequestParam);
    				    PolarisAdBaseRequest
    				    	.ResponseObject response = request.excute();
			    		// Runs on this background thread and only logs; nothing goes back to the
			    		// page.
			    		handleInstallCheckResponse(response);
		            }
		        });
		        requestThread.start();
		    }
		} catch (JSONException e) {
			PolarisAdLog.e(TAG, "installCheck() objectParam parsing exception: " 
					+ e.getMessage());
		}		
		fireOnInvokeResult(callback, result);
	}
	
	/**
	 * PolarisAdJavascriptBridge : handleInstallCheckResponse
	 * @param response
	 */
	private void handleInstallCheckResponse(
						PolarisAdBaseRequest.ResponseObject response) {

		if (response == null) {
			PolarisAdLog.e(TAG, 
					"handleInstallCheckResponse() response object is null");
			return;
		}
        
		// Success needs HTTP 200 and a body whose error.code is 0; a body without an error object
		// throws and is logged as a parse failure.
		if(response.getResponseCode() == HttpURLConnection.HTTP_OK) {
		  
			try {
				JSONObject jsonResponse 
					= new JSONObject(response.getResponseBody());
				
				JSONObject errObject = jsonResponse.getJSONObject("error");
				int errorCode = errObject.getInt("code");
				String errorMsg = errObject.getString("msg");

				if(errorCode != 0) {
					PolarisAdLog.e(TAG, "handleInstallCheckResponse() " +
							"errorCode:" + errorCode + " errorMsg:" + errorMsg);
					return;
				}
				
				PolarisAdLog.i(TAG, 
						"handleInstallCheckResponse() request success");
				
			} catch (JSONException e) {
				PolarisAdLog.e(TAG, 
						"handleInstallCheckResponse() " +
						"response object parsing exception: " 
				        + e.getMessage());
			}
		} else {
			PolarisAdLog.e(TAG, "handleInstallCheckResponse() " +
						"network connection failed | http error code:" + 
						response.getResponseCode());
		}
	}
	
	   /**
	 * PolarisAd : fireOnInvokeResult
	 * @param callback
	 * @param result
	 */
	private void fireOnInvokeResult(String callback, JSONObject result) {
		
		// A null or empty callback means the page wants no reply.
		if(callback == null || callback.length() == 0)
			return;
		
		String script = "newadAPI.onInvokeResult("
				+ toScriptString(callback)
				+ ", " + result.toString().replace("%", "\\u0025") + ");"; 
		
		executeScript(script);
	}

	/**
	 * PolarisAd : quote a value as a JavaScript string literal
	 * 
	 * @param value
	 * @return single quoted JavaScript string literal
	 */
	private static String toScriptString(String value) {
		StringBuilder sb = new StringBuilder(value.length() + 2);
		sb.append('\'');
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || c == '_' || c == '.') {
				sb.append(c);
			} else {
				sb.append(String.format(Locale.US, "\\u%04x", (int) c));
			}
		}
		sb.append('\'');
		return sb.toString();
	}

	/**
	 * PolarisAd : execute script
	 * 
	 * @param script
	 */
	private void executeScript(final String script) {
		// callNative runs on a WebView background thread, so loadUrl is posted to the core's
		// Handler instead of being called here.
		PolarisAdInternalCore
			.getInstance()
				.getHandler()
					.post(new Runnable() {
			public void run() {
				mWebView.loadUrl("javascript:" + script);
			} 
		});
	}
}
