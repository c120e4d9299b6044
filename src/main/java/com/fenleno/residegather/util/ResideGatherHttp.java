/*
 * Sends HTTP requests to paths under BASE_URL with Apache HttpClient and returns the reply body as
 * a string. post sends the TaskParams entity fields as a UTF-8 url-encoded form, plus its header
 * list when non-empty, with 5-second connect and read timeouts, and throws for statuses of 300 or
 * more. upload sends a multipart body of an optional file and UTF-8 text parts and returns null
 * for any status but 200. Each request builds its own client and shuts its connection manager down
 * in a finally block.
 */
package com.fenleno.residegather.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class ResideGatherHttp{
	
	private static final int REQUEST_TIMEOUT = 5*1000; // 设置请求超时5秒钟

	private static final int SO_TIMEOUT = 5 * 1000; // 设置等待数据超时时间5秒钟
			
	// The system property residegather.baseUrl, where it is set, points the app at another server.
	private static final String BASE_URL = System.getProperty("residegather.baseUrl", "http://203.0.113.10:9000");

	public static String post(String urlPath,TaskParams params) throws Exception{
		return sendRequest(urlPath,params);
	}
	
	public static String upload(String urlPath,List<BasicNameValuePair> listparameter,File file) throws Exception{
		return uploadRequest(urlPath,listparameter,file);
	}
	
	
	/**
	 * 上传请求
	 * 
	 * @param urlPath
	 *            URL地址
	 * @param listparameter
	 *            文本数据
	 * @param file
	 *            文件数据
	 * @return 返回的数据
	 */
	private static String uploadRequest(String urlPath,List<BasicNameValuePair> listparameter,File file) throws Exception {
		// Built without timeout parameters, unlike the client in sendRequest.
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost( getAbsoluteUrl(urlPath));
		String result = null;
		try {
			MultipartEntity multiPartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			// With a null file only the text parts are sent, each under its own name.
			if(file != null) {
				multiPartEntity.addPart("file", new FileBody(file, "multipart/form-data"));
			}
			if(listparameter != null) {
				for (int i = 0; i < listparameter.size(); i++) {
					final BasicNameValuePair bnv = listparameter.get(i);
					multiPartEntity.addPart(bnv.getName(), new StringBody(bnv.getValue(), Charset.forName("utf-8")));
				}
			}
			post.setEntity(multiPartEntity);
			HttpResponse response = client.execute(post);
			// Any status other than 200 aborts the request and leaves result null, so callers must
			// treat null as failure rather than expect an exception.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = response.getEntity();
				result = EntityUtils.toString(httpEntity);
				if(httpEntity != null) {
					httpEntity.consumeContent();
				}
			} else {
				post.abort();
			}
		} catch (Exception e) {
			// Aborting before rethrowing releases the connection, and the original exception still
			// reaches the caller.
			if(post!=null){
				post.abort();
			}
			throw e;
		} finally {
			client.getConnectionManager().shutdown();
		}

		return result;
	}

	/**
	 * 发送POST请求
	 * 
	 * @param urlPath
	 *            URL地址
	 * @param params
	 *            参数值
	 * @return 返回的数据
	 * @throws Exception
	 */
	private static String sendRequest(String urlPath,TaskParams params) throws Exception {
		DefaultHttpClient httpClient = null;
		HttpPost httpPost = new HttpPost( getAbsoluteUrl(urlPath));
		InputStream content = null;
		BufferedReader buffreader = null;
		StringBuffer sb = new StringBuffer();
		try {
			if(params.getHeadParams().size()!=0){
				httpPost.setHeaders(params.getHeadParams().toArray(new Header[0]));	
			}
			// Each entity param becomes a form field; QueryActivity's sfzh and lxdh arrive this
			// way.
			httpPost.setEntity(new UrlEncodedFormEntity(params.getEntityParams(), "utf-8"));
			
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, REQUEST_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);
			// 创建带超时设置的httpClient实例
			httpClient = new DefaultHttpClient(httpParameters);
			// 执行请求
			HttpResponse response = httpClient.execute(httpPost);
			// 判断是否请求成功
			StatusLine status = response.getStatusLine();
			int statusCode = status.getStatusCode();	
			// Statuses below 300 are read as success; a 404 leaves as an HttpResponseException
			// carrying 404 and its reason phrase.
			if (statusCode >= 300) {
				throw new HttpResponseException(statusCode, status.getReasonPhrase());
			}
			// 获取返回数据
			HttpEntity entity = response.getEntity();
			content = entity.getContent();
			// No charset is given, so the body is decoded with the platform default charset.
			buffreader = new BufferedReader(
					new InputStreamReader(content));
			String line = "";
			// readLine drops line breaks, so a two-line reply a and b comes back as ab.
			while ((line = buffreader.readLine()) != null) {
				sb.append(line);
			}
		} catch (UnsupportedEncodingException e){
			throw e;
		}catch (ClientProtocolException e){
			throw e;
		}catch (IOException e){
			throw e;
		}catch (Exception e) {
			throw e;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return sb.toString();
	}
	
	private static String getAbsoluteUrl(String relativeUrl) {
		// The full URL is printed to standard output on every request.
		System.out.println("BASE_URL======"+BASE_URL+"/"+relativeUrl);
		// A path query becomes BASE_URL/query; a path already starting with a slash gets two
		// slashes.
		return BASE_URL+"/"+relativeUrl;
	}		
}
