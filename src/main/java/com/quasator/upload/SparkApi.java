/*
 * Prepares an upload by asking a remote service to validate it and parsing the XML reply into a
 * VideoInfo. validateUpload gets a timestamp from the service and falls back to the device clock.
 * It builds a sorted query of user id, title, description and tags, then signs it by hashing the
 * query together with the time and key. It then appends the file details and callback URL, fetches
 * the reply and hands it to parseVideoInfo. A null return means the reply could not be parsed.
 */
package com.quasator.upload;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 上传准备Api验证
 * 
 */
final class SparkApi 
{

	public static VideoInfo validateUpload(String videoPath, String videoLength, String userId, String title, String description, String tags, String key, String callbackurl)
	{
		VideoInfo info = null;
		String url;
		
		// 自动获取系统时间，若获取失败则用当前时间代替
		long time = fetchServerTime();
		// fetchServerTime returns 0 on any handled failure, which selects the local clock here, in
		// seconds.
		if (0 == time)
		{
			time = System.currentTimeMillis()/1000;
		}
		
		// 拼成用于计算hash的字符串
		Map<String, String> params = new HashMap<String, String>();
		// userId must be non-null because it is trimmed; null title, description or tags are left
		// out by buildQuery.
		params.put("userid", userId.trim());
		params.put("title", title);
		params.put("description", description);
		params.put("tag", tags);
		// Copying into a TreeMap sorts the keys, so the signed string always has the order
		// description, tag, title, userid.
		Map<String, String> paramsTreeMap = new TreeMap<String, String>(params);
		String queryString = HttpUtils.buildQuery(paramsTreeMap);
		
		// 计算hash
		if (null == queryString) 
		{
			url = null;
		} 
		else
		{
			String ts = String.format("%d", time/1000);
			// The key is only mixed into the hashed string as salt; the URL built next carries the
			// time and hash but not the key.
			String queryString2 = String.format("%s&time=%s&salt=%s", queryString, ts, key);
			String hash = HashUtils.hash(queryString2).toLowerCase();				
			url = String.format("%s&time=%s&hash=%s", queryString, ts, hash);
		}
		
		// 执行验证链接 
		url = "http://spark.bokecc.com/api/uploadvalidate?" + url + "&filename=" + encode(videoPath) + "&filesize=" + videoLength + "&videouploadtype=10&client_type=" + "2" + "&notify_url=" + callbackurl;
		String result = HttpUtils.fetchText(url);
		Log.i("document",result);
		
		// 分析验证结果
		if (null == result) 
		{
			info = null;
		} else 
		{
			try
			{
				info = parseVideoInfo(result);
			} catch (XmlPullParserException e) {
				info = null;
				Log.i("SparkAPI", e.getMessage());
			} catch (IOException e) {
				info = null;
				Log.i("SparkAPI", e.getMessage());
			}
		}
		
		return info;
	}
	
	/**
	 * 解析服务器验证数据
	 * 
	 * @return 返回VideoInfo实例，VideoId为null即表示验证出错，Error代表错误信息。否则Error字段为null
	 * 
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private static VideoInfo parseVideoInfo(String content) throws IOException, XmlPullParserException 
	{
		XmlPullParserFactory fac = XmlPullParserFactory.newInstance();
		fac.setNamespaceAware(true);  
		XmlPullParser parser = fac.newPullParser();
		parser.setInput(new StringReader(content));
		
		VideoInfo videoInfo = new VideoInfo();
		
		int eventType = parser.getEventType();  
		while (eventType != XmlPullParser.END_DOCUMENT)
		{
			switch (eventType)
			{  
				case XmlPullParser.START_DOCUMENT:  
					break;  
				case XmlPullParser.START_TAG:
					
					// An error element ends parsing at once, so the result has its error set plus
					// only the fields read before it.
					if ("error".equals(parser.getName())) 
					{
						videoInfo.setError(parser.nextText());
						return videoInfo;
					}

					// Each recognised tag's text is copied into the matching VideoInfo field;
					// other tags are ignored, and a repeated tag overwrites the earlier value.
					if ("videoid".equals(parser.getName())) 
					{
						videoInfo.setVideoId(parser.nextText());
					}
					
					if ("createtime".equals(parser.getName())) {
						videoInfo.setStartDate(parser.nextText());
					}
					
					if ("servicetype".equals(parser.getName())) {
						videoInfo.setServicetype(parser.nextText());
					}
					
					if ("priority".equals(parser.getName())) {
						videoInfo.setPriority(parser.nextText());
					}
					
					if ("encodetype".equals(parser.getName())) {
						videoInfo.setEncodetype(parser.nextText());
					}
					
					if ("server".equals(parser.getName())) {
						videoInfo.setServer(parser.nextText());
					}


				default:
					break;
			}
			eventType = parser.next();
		}
		return videoInfo;
	}	
	
	private static String encode(String src) 
	{
		// Stays empty only if encoding throws, which would leave the filename parameter blank.
		String encoded = "";
		try 
		{
			encoded = URLEncoder.encode(src, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.i("SparkAPI", e.getMessage());
		}
		
		return encoded;
	}
	
	private static long fetchServerTime()
	{
		long time = 0;
		String url = "http://spark.bokecc.com/api/system/localtime?format=json";
		
		String line = HttpUtils.fetchText(url);
			
		// The reply must be an object whose "system" object holds a numeric "time"; a missing key
		// or non-numeric time throws JSONException and yields 0.
		if (null != line && !"".equals(line)) 
		{
			try 
			{
				JSONObject obj = new JSONObject(line);
				JSONObject system = (JSONObject) obj.get("system");
				time = system.getLong("time");
			} catch (JSONException e) {
				time = 0;
				Log.i("SparkAPI", "server is error :" + e.getMessage());
			}						
		}
		
		return time;
	}
}
