// Stand-in for the ikags loader library (com.ikags.util.loader), written from its callers in this project.
package com.ikags.util.loader;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;

/**
 * Sends each request as an HTTP POST on a new worker thread and hands the UTF-8 response body to
 * the parser there: parsetTextData(url, body, tag, true). On any failure (bad url, no connection,
 * a status outside 2xx) the parser gets null data.
 */
public class NetLoader {
	private static NetLoader instance = null;
	private Context context;

	private NetLoader(Context context) {
		this.context = context;
	}

	public static synchronized NetLoader getDefault(Context context) {
		if (instance == null) {
			instance = new NetLoader(context == null ? null : context.getApplicationContext());
		}
		return instance;
	}

	/** Form POST (application/x-www-form-urlencoded, UTF-8) of the pairs. extra is unused. */
	public void loadUrl(String url, List<NameValuePair> pairs, Object extra, TextBaseParser parser, String tag) {
		StringBuilder sb = new StringBuilder();
		try {
			if (pairs != null) {
				for (int i = 0; i < pairs.size(); i++) {
					NameValuePair pair = pairs.get(i);
					if (sb.length() > 0) {
						sb.append('&');
					}
					String value = pair.getValue() == null ? "" : pair.getValue();
					sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
							.append(URLEncoder.encode(value, "UTF-8"));
				}
			}
			start(url, sb.toString().getBytes("UTF-8"),
					"application/x-www-form-urlencoded; charset=UTF-8", parser, tag);
		} catch (Exception e) {
			e.printStackTrace();
			start(url, null, null, parser, tag);
		}
	}

	/** POST of the entity's content with the entity's content type. extra and flag are unused. */
	public void loadUrl(String url, StringEntity entity, Object extra, TextBaseParser parser, String tag, boolean flag) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			entity.writeTo(out);
			String type = entity.getContentType() == null ? "text/plain; charset=UTF-8"
					: entity.getContentType().getValue();
			start(url, out.toByteArray(), type, parser, tag);
		} catch (Exception e) {
			e.printStackTrace();
			start(url, null, null, parser, tag);
		}
	}

	/** body null means the request could not be built: the parser gets null. */
	private void start(final String url, final byte[] body, final String contentType,
			final TextBaseParser parser, final String tag) {
		new Thread(new Runnable() {
			public void run() {
				String data = body == null ? null : post(url, body, contentType);
				if (parser != null) {
					parser.parsetTextData(url, data, tag, true);
				}
			}
		}, "NetLoader").start();
	}

	private static String post(String url, byte[] body, String contentType) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return new String(out.toByteArray(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
