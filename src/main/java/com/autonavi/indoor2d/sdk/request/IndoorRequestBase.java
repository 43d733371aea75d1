/*
 * Sends one HTTP request on a pool thread and hands the outcome to a callback. startRequestTask
 * queues doRequest, which builds a GET URL or a POST form, waits for the response and optionally
 * unzips the body. The body then goes to the callback as raw bytes or as a parsed JSONObject,
 * depending on the output format. Every failure goes through onError, which records the code in
 * mErrorCode and reports it. All settings and the callback must be in place before
 * startRequestTask, because the pool thread reads the fields when it runs.
 */
package com.autonavi.indoor2d.sdk.request;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * <p>HTTP request base: url + path + params, run on the ThreadPoolUtils pool; the response goes to
 * the IndoorRequestCallBack as bytes ("bin") or as JSON.</p>
 */
public class IndoorRequestBase {
	/** "GET" or "POST" */
	protected String mRequestMethod = "GET";
	/** POST form parameters */
	protected List<BasicNameValuePair> mPairParamList;
	/**
	 * Starts as success and is overwritten only by onError, so a successful request leaves it
	 * unchanged.
	 */
	protected int mErrorCode = IndoorErrorCode.SUCCESS;

	private String mRequestUrl;
	private String mRequestPath;
	/**
	 * Appended as-is after the path in GET requests, so any separator such as "?" must already be
	 * in the string.
	 */
	private String mRequestParams = "";
	private String mExtraParams = "";
	/**
	 * Any value other than "bin" makes the body be parsed as JSON.
	 */
	private String mOutputFormat = "json";
	private String mRequestSource = "";
	private boolean isParamCompress = false;
	private IndoorRequestCallBack mRequestCallBack;

	public IndoorRequestBase(String url, String path) {
		mRequestUrl = url;
		mRequestPath = path;
	}

	public void setRequestParams(String params) {
		mRequestParams = params;
	}

	public void setExtraParams(String extraParams) {
		mExtraParams = extraParams;
	}

	public void setOutputFormat(String format) {
		mOutputFormat = format;
	}

	public String getOutputFormat() {
		return mOutputFormat;
	}

	public void setRequestSource(String source) {
		mRequestSource = source;
	}

	public String getRequestSource() {
		return mRequestSource;
	}

	/** true: the response body is gzip */
	public void setParamCompress(boolean compress) {
		isParamCompress = compress;
	}

	public void setRequestCallBack(IndoorRequestCallBack callBack) {
		mRequestCallBack = callBack;
	}

	/**
	 * Returns at once; the request and all callbacks run on the ThreadPoolUtils thread, not the
	 * caller's.
	 */
	public void startRequestTask() {
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				doRequest();
			}
		});
	}

	private void doRequest() {
		byte[] body;
		try {
			HttpRequestBase request;
			if ("POST".equals(mRequestMethod)) {
				HttpPost post = new HttpPost(mRequestUrl + mRequestPath);
				// POST sends mPairParamList as a UTF-8 form and ignores mRequestParams and
				// mExtraParams.
				post.setEntity(new UrlEncodedFormEntity(mPairParamList, "UTF-8"));
				request = post;
			} else {
				String url = mRequestUrl + mRequestPath + mRequestParams;
				// Extra params are joined with "&". For example, path "/x?a=1" with extra params
				// "b=2" gives "/x?a=1&b=2".
				if (mExtraParams != null && mExtraParams.length() > 0) {
					url += "&" + mExtraParams;
				}
				request = new HttpGet(url);
			}
			HttpParams httpParams = new BasicHttpParams();
			// Allows 20 seconds to connect and 20 seconds of waiting for data. A timeout surfaces
			// as an IOException and is reported as CLIENT_ERR_HTTP_CONNECT.
			HttpConnectionParams.setConnectionTimeout(httpParams, 20 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, 20 * 1000);
			request.setParams(httpParams);
			HttpResponse response = new DefaultHttpClient().execute(request);
			// Any status other than 200, including other 2xx codes, reports CLIENT_ERR_HTTP
			// without reading the body.
			if (response.getStatusLine().getStatusCode() != 200) {
				onError(IndoorErrorCode.CLIENT_ERR_HTTP);
				return;
			}
			HttpEntity entity = response.getEntity();
			// A missing entity counts as an empty body, so the check below reports it.
			body = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
		} catch (IOException e) {
			e.printStackTrace();
			onError(IndoorErrorCode.CLIENT_ERR_HTTP_CONNECT);
			return;
		}
		// The empty check runs on the raw body, before any gzip decoding.
		if (body.length == 0) {
			onError(IndoorErrorCode.CLIENT_NULL_RET);
			return;
		}
		try {
			// The body is decompressed before the format check, so both the bin and the JSON path
			// see plain bytes. Bad gzip data raises an IOException and is reported as
			// CLIENT_ERR_PARSE.
			if (isParamCompress) {
				body = inflate(body);
			}
			if ("bin".equals(mOutputFormat)) {
				mRequestCallBack.OnResponseDataParse(body);
			} else {
				// The callback's int return value is not used here.
				mRequestCallBack.OnResponseDataParse(new JSONObject(new String(body, "UTF-8")));
			}
		} catch (IOException | JSONException e) {
			onError(IndoorErrorCode.CLIENT_ERR_PARSE);
		}
	}

	/**
	 * Reads the gzip stream in 8 KB chunks until it ends and keeps the whole result in memory.
	 */
	private static byte[] inflate(byte[] data) throws IOException {
		InputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toByteArray();
	}

	/**
	 * Records the code and reports it on the pool thread; doRequest returns right after each call.
	 */
	private void onError(int errorCode) {
		mErrorCode = errorCode;
		mRequestCallBack.OnResponseError(errorCode);
	}

	/**
	 * Response callback of a request.
	 */
	public interface IndoorRequestCallBack {
		/**
		 * The int results of these methods are not read by this class.
		 */
		public int OnResponseDataParse(JSONObject json);

		public int OnResponseDataParse(byte[] buffer);

		public int OnResponseError(int errorCode);
	}
}
