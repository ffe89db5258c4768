/*
 * Asks the upload server how many bytes of a video it already holds, so an interrupted upload can
 * resume. getRange posts a form built from VideoInfo fields and the user id to the server's
 * checkupload path. It reads the reply as bytes and parses it as a number. Encoding, transport and
 * number-format failures all return -6.
 */
package com.quasator.upload;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 断点续传 查询已经上传大小
 * 
 */
final class UploadRangeQuery 
{
	private VideoInfo videoInfo;
	private String userId;
	
	public UploadRangeQuery(VideoInfo videoInfo, String userId)
	{
		this.videoInfo = videoInfo;
		this.userId = userId;
	}

	/**
	 * 封装查询文件已上传的范围
	 */
	private static UrlEncodedFormEntity encodeForm(List params) {
		// 提交POST
		String charset = "UTF-8";
		UrlEncodedFormEntity entity = null;
		try {
			// Yields null only if the charset is rejected, which getRange treats as failure.
			entity = new UrlEncodedFormEntity(params, charset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return entity;
	}

	/**
	 * 解析服务器返回的已上传大小，失败返回-6
	 */
	private static long parseRange(byte[] data) {
		// -6 is the shared failure value: an empty body or text such as "abc" gives -6, while
		// "1024" gives 1024.
		long range = -6;

		String rangestr = new String(data);
		if (!"".equals(rangestr))
		{
			try {
				range = Long.parseLong(rangestr);
			} catch (NumberFormatException e) {
				range = -6;
			}
		}
		return range;
	}

	/**
	 * 查询已上传完成的文件大小
	 */
	public long getRange()
	{
		byte[] data = null;
		long range = -6;
		HttpClient client = new DefaultHttpClient();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("ccvid", videoInfo.getVideoId()));
		params.add(new BasicNameValuePair("uid", userId));
		params.add(new BasicNameValuePair("domain", videoInfo.getServer())); 
		params.add(new BasicNameValuePair("servicetype", videoInfo.getServicetype()));
		params.add(new BasicNameValuePair("createtime", videoInfo.getStartDate()));
		params.add(new BasicNameValuePair("priority", videoInfo.getPriority()));
		params.add(new BasicNameValuePair("filename", videoInfo.getFileName()));
		params.add(new BasicNameValuePair("encodetype", videoInfo.getEncodetype())); 
		params.add(new BasicNameValuePair("first", videoInfo.getFirstOrResume()));
		params.add(new BasicNameValuePair("md5", videoInfo.getMd5()));
		params.add(new BasicNameValuePair("filesize", videoInfo.getFileByteSize()));
		params.add(new BasicNameValuePair("iscrop", "1"));
		

		UrlEncodedFormEntity entity = encodeForm(params);
		if (null == entity)
		{
			return range;
		}

		// getServer() serves as the base URL and must end with a slash for the path to join
		// correctly.
		String url = videoInfo.getServer() + "servlet/checkupload";
		HttpPost post = new HttpPost(url);
		post.setEntity(entity);

		ByteArrayResponseHandler handler = new ByteArrayResponseHandler();
		try {
			data = (byte[]) client.execute(post, handler);
		} catch (ClientProtocolException e) {
			return -6;
		} catch (IOException e) {
			return -6;
		} finally {
			// Runs on success and failure alike; since a new client is made per call, shutting its
			// connection manager releases that call's connections.
			client.getConnectionManager().shutdown();
		}

		range = parseRange(data);

		return range;
	}
}
