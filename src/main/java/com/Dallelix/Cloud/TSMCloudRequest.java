/*
 * Sends a text body by HTTP POST to a stored URL and returns the reply as a string. The reply is
 * read either as text lines or as a zlib-deflated body inflated into a fixed buffer. Each call
 * opens a fresh connection into the shared fields urls, conn and httpUrlConnection, so concurrent
 * calls on one instance overwrite each other's connection. Callers set the start and end dates
 * themselves, and getDateDiff reads them together to give elapsed seconds.
 */
package com.Dallelix.Cloud;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.zip.InflaterInputStream;

public class TSMCloudRequest {
	private String url;
	private URLConnection conn=null;
	private URL urls=null;
	private HttpURLConnection  httpUrlConnection;
	private Date STime;
	private Date ETime;
	
	public TSMCloudRequest(String url){
		this.url=url;
	}
	
    /**
     * Writes httpText in the platform default encoding, then reads the reply decoded with charset.
     * readLine strips line breaks, so a reply of "a\nb" comes back as "ab", and the reply is also
     * printed to standard output. An HTTP error status makes getInputStream throw IOException,
     * which propagates after the finally block has run.
     */
    public String request(String httpText,String charset) throws IOException{
    	BufferedReader br;
    	StringBuffer sb;
    	String return_sb;
    	this.urls=new URL(this.url);
    	this.conn=this.urls.openConnection();
    	this.httpUrlConnection = (HttpURLConnection)this.conn;
    	this.httpUrlConnection.setDoOutput(true);
    	this.httpUrlConnection.setDoInput(true);
    	this.httpUrlConnection.setUseCaches(false);
        // The method must be set before connect(); once connected it can no longer be changed.
        this.httpUrlConnection.setRequestMethod("POST"); 
        this.httpUrlConnection.connect(); 
        PrintWriter pw = null;
        br = null;
        try {
        pw = new PrintWriter(new OutputStreamWriter(this.httpUrlConnection.getOutputStream()));   
        pw.write(httpText.toCharArray());            
        // The flush pushes the writer's buffered characters onto the connection before the reply
        // is requested; without it the body could still sit in the buffer.
        pw.flush();     

        InputStream in = this.httpUrlConnection.getInputStream(); 
        br = new BufferedReader(new InputStreamReader(in,charset));
        String lines;
        sb=new StringBuffer();
        while ((lines = br.readLine()) != null){
            sb.append(lines);
        }
        return_sb=sb.toString();
        System.out.println("服务端接口返回报文："+return_sb);
        return return_sb;
        } finally {
            if(pw!=null){
                pw.close();
            }
            this.httpUrlConnection.disconnect();
            if(br!=null){
                br.close();
            }
        }
    }

	/**
	 * Inflates a zlib stream byte by byte into bodyBytesBuffer and returns the number of bytes
	 * written. Data longer than the buffer, or any read or inflate error, surfaces as an
	 * IOException with the same message. Closing the inflater stream also closes in, in every
	 * case.
	 */
	private int unzipRequest(InputStream in,byte [] bodyBytesBuffer) throws IOException{
		int i=0; 
		int b;
		InflaterInputStream inputStream = null;
		inputStream = new InflaterInputStream(in);
		try{
			while((b=inputStream.read())!=-1){
				// Checked before each write so the buffer never overflows: with a 4-byte buffer,
				// the fifth inflated byte throws.
				if(i>=bodyBytesBuffer.length){
					throw new IOException("解压读取文件失败");
				}
				bodyBytesBuffer[i++]=(byte)b;
			}
		}catch(IOException ioe){
			throw new IOException("解压读取文件失败");
		}finally{
			inputStream.close();
		}
		return i;
	}
	
    //用于压缩报文使用
    public String requestZip(String httpText) throws IOException{
    	int len;
    	this.urls=new URL(this.url);
    	this.conn=this.urls.openConnection();
    	this.httpUrlConnection = (HttpURLConnection)this.conn;
    	this.httpUrlConnection.setDoOutput(true);
    	this.httpUrlConnection.setDoInput(true);
    	this.httpUrlConnection.setUseCaches(false);
        this.httpUrlConnection.setRequestMethod("POST"); 
        this.httpUrlConnection.connect(); 
        PrintWriter pw = null;
        try {
        pw = new PrintWriter(new OutputStreamWriter(this.httpUrlConnection.getOutputStream()));           
        pw.write(httpText.toCharArray());            
        pw.flush();     
        byte[] buffer= new byte[10*1024];
        InputStream in = this.httpUrlConnection.getInputStream(); 
        len=this.unzipRequest(in,buffer);
        String string=null;
        if(len!=0){
        	if(len<buffer.length){
        		buffer[len]=0;
        	}
            string=new String(buffer,0,len,"GBK");
        }
        
        return string;
        } finally {
            if(pw!=null){
                pw.close();
            }
            this.httpUrlConnection.disconnect();
        }
    }
    
    /**
     * Like the two-argument request, but the reply is decoded with the platform default charset
     * instead of a given one.
     */
    public String request(String httpText) throws IOException{
    	BufferedReader br;
    	StringBuffer sb;
    	String return_sb;
    	this.urls=new URL(this.url);
    	this.conn=this.urls.openConnection();
    	this.httpUrlConnection = (HttpURLConnection)this.conn;
    	this.httpUrlConnection.setDoOutput(true);
    	this.httpUrlConnection.setDoInput(true);
    	this.httpUrlConnection.setUseCaches(false);
        this.httpUrlConnection.setRequestMethod("POST"); 
        this.httpUrlConnection.connect(); 
        PrintWriter pw = null;
        br = null;
        try {
        pw = new PrintWriter(new OutputStreamWriter(this.httpUrlConnection.getOutputStream()));           
        pw.write(httpText.toCharArray());            
        pw.flush();     
        br = new BufferedReader(new InputStreamReader(this.httpUrlConnection.getInputStream()));
        String lines;
        sb=new StringBuffer();
        while ((lines = br.readLine()) != null){
            sb.append(lines);
        }
        return_sb=sb.toString();
        System.out.println("服务端接口返回报文："+return_sb);
        return return_sb;
        } finally {
            if(pw!=null){
                pw.close();
            }
            this.httpUrlConnection.disconnect();
            if(br!=null){
                br.close();
            }
        }
    }

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Date getETime() {
		return ETime;
	}

	public void setETime(Date eTime) {
		ETime = eTime;
	}

	public Date getSTime() {
		return STime;
	}

	public void setSTime(Date sTime) {
		STime = sTime;
	}
	
	/**
	 * Gives the elapsed time from STime to ETime in seconds as a decimal string. For example,
	 * dates 1500 ms apart give "1.5", and a reversed pair gives a negative value. Both dates must
	 * be set first, or this throws NullPointerException.
	 */
	public String getDateDiff(){
		String diffTime;
		diffTime=Double.toString((double)(this.ETime.getTime()-this.STime.getTime())/1000);
		return diffTime;
	}
}
