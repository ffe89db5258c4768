/*
 * Two static helpers for the upload code. buildQuery turns a map into a URL query string with
 * trimmed, UTF-8 encoded values. fetchText reads a URL's response into one string.
 */
package com.quasator.upload;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Map.Entry;

final class HttpUtils {
	
	/**<br>功能简述:build URL query string
	 */
	public static String buildQuery(Map query) 
	{
		if (query == null) 
		{
			return null;
		}
		
		try 
		{
			StringBuilder result = new StringBuilder();
			// Entries follow the map's iteration order, so a TreeMap yields alphabetically sorted
			// keys; entries with null values are skipped.
			for (Object obj : query.entrySet()) 
			{
				@SuppressWarnings("unchecked")
				Entry<String, String> entry = (Entry<String, String>) obj;
				if (entry.getValue() == null) 
				{
					continue;
				}
				
				result.append(String.format("%s=%s&", entry.getKey().trim(), URLEncoder.encode(entry.getValue().trim(), "utf-8")));
			}
			// Drops the trailing '&'. If no entry was appended, the length is 0 and substring(0,
			// -1) throws; that is caught below and the method returns null.
			return result.substring(0, result.length() - 1);
		} catch (StringIndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	
	/**<br>功能简述:read from URL to string
	 */
	public static String fetchText(String query)
	{		
		BufferedReader br = null;		
		StringBuffer strBuffer = new StringBuffer();
		try 
		{			
			URL url  = new URL(query);  
			
			URLConnection conn = url.openConnection();	
			conn.setConnectTimeout(5000);	
			br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

			String line;
			while ((line = br.readLine()) != null) 
			{
				// readLine strips line breaks, so a multi-line body comes back joined without
				// separators. On an I/O error the text read so far, possibly empty, is returned.
				strBuffer.append(line);
			}
			br.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return strBuffer.toString();
	}	
}
