/*
 * Posts a url-encoded form body to the web service on a new thread and reports the outcome on the
 * main looper. The constructor starts the work at once: post writes the body, refuses any status
 * but 200 and reads the answer as UTF-8. The worker then parses it with Gson into a WsResult when
 * parseId is 1, or keeps the raw string. The main-thread runnable dismisses the progress dialog
 * and calls exactly one of the listener's two methods. AddImage builds the body for the image
 * upload and names its script.
 */
package com.bradarex.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bradarex.app.App;
import com.bradarex.ws.models.WsResult;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends a form request to the web service off the main thread and hands the parsed answer
 * back on the main thread. Service 2 is the listing's image upload; parse id 1 reads a WsResult.
 */
public class WsExecuter {

	public interface ServiceHitListner {
		void onSuccess(Object result, int parseId);

		void onError(String error, int parseId);
	}

	public static class AddImage {
		public static final int SERVICE_ID = 2;
		public static final String URL = App.BASE_URL + "/add_listing_images.php";

		public static String getRequest(String userid, String productId, String image1, String image2, String image3,
				String image4) {
			try {
				// Each value is URL-encoded and a null goes out as an empty value, so "a b&c" is
				// sent as "a+b%26c" and can't split the form's pairs.
				return "userid=" + encode(userid) + "&product_id=" + encode(productId) + "&image1=" + encode(image1)
						+ "&image2=" + encode(image2) + "&image3=" + encode(image3) + "&image4=" + encode(image4);
			} catch (UnsupportedEncodingException e) {
				// Java always supports UTF-8, so this only wraps the checked exception.
				throw new IllegalStateException(e);
			}
		}

		private static String encode(String value) throws UnsupportedEncodingException {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		}
	}

	public WsExecuter(Context context, final String request, final ProgressDialog progressDialog, final int serviceId,
			final int parseId, final ServiceHitListner listner) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				Object result = null;
				String error = null;
				try {
					// Only service 2 has its own script; any other service id posts to the base
					// URL.
					String answer = post(serviceId == AddImage.SERVICE_ID ? AddImage.URL : App.BASE_URL, request);
					result = parseId == 1 ? new Gson().fromJson(answer, WsResult.class) : answer;
				} catch (Exception e) {
					// Any failure, whether a non-200 status, a network error or a Gson parse
					// error, becomes the error text, for example "java.lang.Exception: HTTP 500".
					error = e.toString();
				}
				final Object finalResult = result;
				final String finalError = error;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// The dialog may be null or already closed; either way it is handled
						// before the listener runs.
						if (progressDialog != null && progressDialog.isShowing())
							progressDialog.dismiss();
						if (finalError == null)
							listner.onSuccess(finalResult, parseId);
						else
							listner.onError(finalError, parseId);
					}
				});
			}
		}).start();
	}

	private static String post(String url, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new Exception("HTTP " + connection.getResponseCode());
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; )
				answer.write(buffer, 0, n);
			in.close();
			return answer.toString("UTF-8");
		} finally {
			// closes the streams that an error left open
			connection.disconnect();
		}
	}
}
