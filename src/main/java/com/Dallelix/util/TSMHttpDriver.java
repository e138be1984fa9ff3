/*
 * Sends a text body by HTTP POST to a stored URL and returns the response body as one string. Each
 * request opens its own connection, writes the whole text, reads every response line, then closes
 * the streams and disconnects in a finally block. setUrl changes the target for later calls.
 */
package com.Dallelix.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class TSMHttpDriver
{
	private String url;


    public TSMHttpDriver(String strUrl)
    {
    	url = strUrl;
    }
    
    
    
    public String request(String httpText) throws IOException 
    {  
        
    	//初始化发送对象
    	URL urls = new URL(url);
    	URLConnection conn = urls.openConnection();
		// The cast holds only for http and https URLs; any other scheme makes it throw.
		HttpURLConnection httpUrlConnection = (HttpURLConnection)conn;
		httpUrlConnection.setDoOutput(true);
		httpUrlConnection.setDoInput(true);
		httpUrlConnection.setUseCaches(false);//post不能使用缓存!
		httpUrlConnection.setRequestMethod("POST");
		//发送HTTP post请求
		PrintWriter pw = null;
		BufferedReader br = null;
		try {
		httpUrlConnection.connect();
		//发送HTTP文本
		pw = new PrintWriter(new OutputStreamWriter(httpUrlConnection.getOutputStream()));
		pw.write(httpText.toCharArray());
		pw.flush();
        //等待服务端回报  
    	br = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream()));
    	String lines;
    	StringBuffer sb = new StringBuffer();
    	// readLine strips line endings, so a reply of "a\nb" comes back as "ab".
    	while ((lines = br.readLine()) != null) {
    		sb.append(lines);
    	}
    	String return_sb = sb.toString();
    	System.out.println("服务端接口返回报文："+return_sb); 
    	
    	return return_sb;
    	} finally {
    		// Runs on both success and failure, so the connection is always disconnected once
    		// connect has been reached.
    		if (pw != null) pw.close();
    		if (br != null) br.close();
    		httpUrlConnection.disconnect();
    	}
    } 
    
    
	//各类属性
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
