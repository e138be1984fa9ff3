/*
 * Drives a card session over NFC against a remote script service. TSMProcessIntent or
 * TSMProcessTag connects to the card. TSMReadCardInfo then fetches an XML script for a city code
 * and runs its read APDUs. TSMCardLoad reuses that script, and the card fields left in cardinfo,
 * to run a load: it sends init APDUs, asks the exchange server for time and a MAC2, sends the
 * credit APDUs and posts the card's TAC back. Worker threads report only through Handler messages,
 * whose what codes tell the steps apart. The script, the NFC link and the result objects are
 * fields shared by these threads and by the synchronous record readers.
 */
package com.Dallelix.Cloud;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Handler;
import android.os.Message;

import com.Dallelix.tsm.TSMCardInfo;
import com.Dallelix.tsm.TSMJerryNfcA;
import com.Dallelix.tsm.TSMLoadInfo;
import com.Dallelix.util.TSMCommon;
import com.Dallelix.util.TSMRequestItem;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TSMCloudClient {

	/**
	 * Transaction settings are sent unchanged in LoadRequest or PostTacRequest, so set them before
	 * calling TSMCardLoad.
	 */
	private String terminal_id = "";
	private String trade_type = "";
	private String account_no = "";
	private String payment_type = "";
	private String operate_mode = "";
	private String payment_trade_id = "";
	
	/**
	 * Address of the script service. setUrl rebuilds httpCloudRequest from it.
	 */
	private String url = "";
	/**
	 * Exchange-server address given to every TSMRequestItem built for time sync, load and TAC
	 * posting.
	 */
	private String serverurl = "";
	private Intent intent = null;

	/**
	 * Common request fields passed to setCommItemValue on every exchange-server request, together
	 * with sign, gps, version and is_root.
	 */
	private String ac_code = "";
	private String sw_code = "";
	private String is_code = "";
	private String sign = "";
	private String gps = "";
	private String vip_code = "";
	private String version = "2.00.000.000";
	private String is_root = "1";

	/**
	 * Stays null until setCity_code is called. TSMReadCardInfo takes its city code as a parameter
	 * instead.
	 */
	private String city_code = null;
	
	/**
	 * Also keeps the start and end times that produce the "timeout" field added to read and load
	 * results.
	 */
	private TSMCloudRequest httpCloudRequest = null;
	/**
	 * Holds the script from the last successful TSMReadCardInfo. The load, record and TAC methods
	 * read their APDU templates and field definitions from it, so they need a read first.
	 */
	private TSMCloudXmlItem  xmCloudlitem = null;
	
	/**
	 * Cleared and refilled by each TSMReadCardInfo and handed to the Handler as that same object.
	 * TSMCardLoad reads cardid, faceid and cardtype from it.
	 */
	private TSMCloudRetItemInfo cardinfo = new TSMCloudRetItemInfo();
	/**
	 * Cleared and refilled by each TSMCardLoad credit step and sent with what=2 on success.
	 */
	private TSMCloudRetItemInfo creditItemInfo = new TSMCloudRetItemInfo();
	
	private String[] apdu = null;
	private String[] response = null;

	/**
	 * Raw script text, with tabs and CRLF pairs stripped before it is parsed.
	 */
	private String xmlscript = "";
	private Context context = null;
	
	/**
	 * Set by TSMProcessTag or TSMProcessIntent. While it is null, TSMExecuteApdu returns null and
	 * the record readers return an empty list.
	 */
	private TSMJerryNfcA nfca = null;
	
	/**
	 * Picks compressed or GBK-text script download, and is sent to the service as the zipflag
	 * header.
	 */
	private boolean zipFlag = false;
	
	//test 
	private boolean tacfailflag = false;
	
	/**
	 * The url and httpCloudRequest are set through setUrl before the XML item is built. serverurl
	 * is set last.
	 */
	public TSMCloudClient(Context c) {
		// Both addresses are settings (system properties orderbus.tsm.url and orderbus.exchange.url),
		// by default the service's own.
		setUrl(System.getProperty("orderbus.tsm.url", "http://city.example/city"));
		context = c;
		xmCloudlitem = new TSMCloudXmlItem(context);
		httpCloudRequest = new TSMCloudRequest(url);

		serverurl = System.getProperty("orderbus.exchange.url", "http://203.0.113.10:8080/DataExchange_2.x/Servlet/send.do");
	}

	/**
	 * SiteUrl goes to the script service and serverUrl to the exchange server.
	 */
	public TSMCloudClient(String SiteUrl, Context c,String serverUrl) {
		setUrl(SiteUrl);
		context = c;
		xmCloudlitem = new TSMCloudXmlItem(context);
		httpCloudRequest = new TSMCloudRequest(url);
		
		serverurl = serverUrl;
	}

	/**
	 * Extracts every entry under outPathString and returns true only if the whole archive is read
	 * without an exception. Any error prints the trace and returns false, possibly leaving files
	 * that were already written.
	 */
	private Boolean unzip(String zipFileString, String outPathString) {
		Boolean ret = false;
		try {
			int BUFFER = 2048;
			ZipFile zipFile = new ZipFile(zipFileString);
			try {
			Enumeration<?> emu = zipFile.entries();
			while (emu.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) emu.nextElement();
				// 会把目录作为一个file读出一次，所以只建立目录就可以，之后遇到file再去建立
				if (entry.isDirectory()) {
					// Paths are plain concatenation, so outPathString needs a trailing separator.
					// For example "/data/out" plus "a.txt" gives "/data/outa.txt", which fails the
					// inside check and is skipped.
					File dir = new File(outPathString + entry.getName());
					if (isInsideOutPath(outPathString, dir)) {
						dir.mkdirs();
					}
					continue;
				}
				// Entries that resolve outside the output folder are skipped silently. For example
				// "../x" under "/data/out/" becomes "/data/x".
				File file = new File(outPathString + entry.getName());
				if (!isInsideOutPath(outPathString, file)) {
					continue;
				}
				// Both streams are closed in the finally block, the output stream first, even when
				// a copy fails.
				BufferedInputStream bis = new BufferedInputStream(
						zipFile.getInputStream(entry));
				BufferedOutputStream bos = null;
				try {
				// Parent folders are created because a file entry can come before its folder
				// entry, or without one.
				File parent = file.getParentFile();
				if (parent != null && (!parent.exists())) {
					parent.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(file);
				bos = new BufferedOutputStream(fos, BUFFER);
				byte[] data = new byte[BUFFER];
				int count;
				while ((count = bis.read(data, 0, BUFFER)) != -1) {
					bos.write(data, 0, count);
				}
				bos.flush();
				} finally {
					try {
						if (bos != null) bos.close();
					} finally {
						bis.close();
					}
				}
			}
			} finally {
				zipFile.close();
			}
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}	

	/**
	 * Compares canonical paths, so ".." parts and symbolic links are resolved before the prefix
	 * test.
	 */
	private boolean isInsideOutPath(String outPathString, File file) throws IOException {
		// An empty output path is taken as the current directory.
		String base = new File(outPathString.length() == 0 ? "." : outPathString).getCanonicalPath();
		String target = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		// Adding the separator stops a sibling such as "/data/outx" from matching base
		// "/data/out".
		return target.equals(base) || target.startsWith(prefix);
	}

	/**
	 * proccess the nfc card
	 * @param tag
	 */
	public void TSMProcessTag(Tag tag){
		// Connects the NfcA wrapper for this tag and stores it in nfca. A failed connect is only
		// printed, and nfca is still set.
		byte[] id = tag.getId();
		int n = tag.describeContents();
		String[] tags = tag.getTechList();
		nfca = TSMJerryNfcA.get(tag);
		byte[] gg = tag.getId();
		try {
			nfca.connect();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Does the same as TSMProcessTag for an NFC intent. An intent without EXTRA_TAG leaves nfca
	 * unchanged.
	 */
	public void TSMProcessIntent(Intent intent){
		Tag tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		if (tag != null) {
			byte[] id = tag.getId();
			int n = tag.describeContents();
			String[] tags = tag.getTechList();
			nfca = TSMJerryNfcA.get(tag);
			byte[] gg = tag.getId();
			try {
				nfca.connect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sends one hex-string APDU and returns the reply as hex, status word included. The record
	 * readers test its last four characters.
	 */
	private String TSMExecuteApdu(String apdu) throws IOException{
		String ret=null;
		
		if(nfca == null){
			ret= null; 
		}
		else{
			byte[] apdubytes = TSMCommon.hexStringToBytes(apdu);
			byte[] response = nfca.transceive(apdubytes);
			ret = TSMCommon.bytesToHexString(response);
		}
		return ret;
	}
	
	/**
	 * Joins the templates with ":", formats them with obj in one String.format call, then splits
	 * again. For example {"00B0%02X", "8050%s"} with (3, "AB") gives {"00B003", "8050AB"}.
	 * Arguments must not contain ":", or extra entries appear.
	 */
	private String[] FormatApdu(String[] str, Object... obj){
		String temp = "";	
		for(int i=0; i<(str.length-1);i++){
			temp += (str[i] + ":");	
		}
		temp+=str[str.length-1];		
		return String.format(temp, obj).split(":");
	}

	/**
	 * 解析各字段
	 * @param response--apdu响应数组
	 * @param nodelist--待解析的nodelist
	 * @param cardinfo--待写入的字段列表
	 */
	private TSMCloudRetItemInfo ResolveFields(String[] response, NodeList nodelist, TSMCloudRetItemInfo cardinfo){
		TSMCloudCardField field; 
		Node fields;
		
		// Each child of nodelist becomes one field named after the element. A "desc" child sets
		// its description and a "value" child sets its value.
		for(int i=0; i < nodelist.getLength(); i++){
			// 创建字段对象
			field = new TSMCloudCardField();
			fields = nodelist.item(i);
			//字段名
			field.setName(fields.getNodeName());
			NodeList nl = fields.getChildNodes();

			//循环读取节点
			for(int j=0;j<nl.getLength();j++){
				if(nl.item(j).getNodeName().equals("desc")){
					field.setDesc(nl.item(j).getTextContent());
				}
				else if(nl.item(j).getNodeName().equals("value")){							
					// A value node must carry no, start, length and transform attributes. no picks
					// the response index, so no=2 reads response[2], with start and length inside
					// that reply's bytes.
					int no = Integer.parseInt(nl.item(j).getAttributes().getNamedItem("no").getNodeValue());
					int start = Integer.parseInt(nl.item(j).getAttributes().getNamedItem("start").getNodeValue());
					int len = Integer.parseInt(nl.item(j).getAttributes().getNamedItem("length").getNodeValue());
					int value_int=0;
					String value_str="";
					String transform = nl.item(j).getAttributes().getNamedItem("transform").getNodeValue();
					// A transform other than BYTETOINT or BYTETOHEX leaves the field without a
					// value, though it is still added.
					if(transform.equals("BYTETOINT")){
						//转换成整型，写入字段信息
						value_int = TSMCommon.bytesToInt(TSMCommon.hexStringToBytes(response[no]),start, len);
						field.setValue(value_int);
					}
					else if(transform.equals("BYTETOHEX")){
						value_str =  TSMCommon.bytesToHexString(TSMCommon.hexStringToBytes(response[no]),start,len);
						field.setValue(value_str);
					}
				}
				
			}
			//值置入List中为后续使用
			cardinfo.Add(field);
			
		}

		return cardinfo;
	}
	

/************************************************************************************/	
	/**
	 * 	读卡，分线程执行
	 *  读卡获取卡信息 
	 * @param citycode--城市码
	 * @param mHandler--回调接口，接收读卡后返回的数据
	 */
	public void TSMReadCardInfo(final String citycode,final Handler mHandler){
		// Runs on its own thread. Sends what=-7 if the script download fails, -2 if an APDU fails,
		// -1 with retcode and retmsg if the service rejects the request, and 1 with cardinfo on
		// success.
		Thread mthread = new Thread(new  Runnable(){
			public void run(){
				//开始计时
				httpCloudRequest.setSTime(new Date());
				xmCloudlitem.Clear();
				xmCloudlitem.AppendHeadElement("trancode", "10011");
				//城市码
				xmCloudlitem.AppendHeadElement("citycode", citycode);
				// The zipflag header and the download method both follow zipFlag, so the service's
				// reply format matches how it is read.
				if(isZipFlag())	xmCloudlitem.AppendHeadElement("zipflag", "Y");
				else xmCloudlitem.AppendHeadElement("zipflag", "N");

				String httpText = xmCloudlitem.getRootXML();
				
				//请求城市xml脚本,getlatestscript
				try {
					// When zipFlag is off, the reply is decoded as GBK.
					if(isZipFlag())	xmlscript = httpCloudRequest.requestZip(httpText);
					else 
						xmlscript = httpCloudRequest.request(httpText,"GBK");
					
					// replaceAll uses regular expressions. A lone "\n" is left in place, and only
					// tab characters and CRLF pairs are removed.
					xmlscript = xmlscript.replaceAll("\t", "");
					xmlscript = xmlscript.replaceAll("\r\n", "");
				} catch (IOException e) {
					e.printStackTrace();
					Message msg=new Message();
					msg.obj=e.getMessage();
					msg.what=-7;
					mHandler.sendMessage(msg);
					return;
				}
	
				if(xmlscript!=null){
					xmCloudlitem.setRootXml(xmlscript);
					
					//判断返回代码
					if(xmCloudlitem.getHeadElement("retcode").equals("0000")){
					//从脚本文件读取 卡读写的APDU指令数组
						String[] apdu = xmCloudlitem.getReadCardApdu();
						//创建相应的响应数组
						String[] response = new String[apdu.length];
						//读取卡信息各字段名定义
						NodeList nl = xmCloudlitem.getReadCardResolveNodeList();
						//逐条APDU指令发送到NFC设备，得到响应结果写入响应数组
						for(int i=0;i<apdu.length;i++){
							try {	
								// The APDUs run in script order, so response[i] lines up with the
								// no attribute used in ResolveFields.
								response[i] = TSMExecuteApdu(apdu[i]);
							} catch (IOException e) {
								e.printStackTrace();
								Message msg=new Message();
								msg.obj=e.getMessage();
								msg.what=-2;
								mHandler.sendMessage(msg);
								return;
							}
						}
						// Clearing here means a Handler that kept the previous cardinfo object
						// sees it refilled.
						cardinfo.Clear();
						//解析APDU指令得到各字段的定义及值
						ResolveFields(response, nl, cardinfo);

						// The elapsed time covers the download, the APDUs and the parsing, and is
						// added as the "timeout" field.
						httpCloudRequest.setETime(new Date());

						
						String str = httpCloudRequest.getDateDiff();
	
						TSMCloudCardField t = new TSMCloudCardField();
						t.setDesc("耗时ms");
						t.setName("timeout");
						t.setValue(str);
						cardinfo.Add(t);
	
						//信息提交回调
						Message msg=new Message();

						msg.what=1;
						msg.obj=cardinfo;
						mHandler.sendMessage(msg);
					}
					else{
						//接口返回错误代码及信息
						Message msg=new Message();
						msg.obj="error code:" + xmCloudlitem.getHeadElement("retcode") +";"+ xmCloudlitem.getHeadElement("retmsg");
						msg.what=-1;
						mHandler.sendMessage(msg);
					}
				}
			}
		});
		mthread.start();
	}
	

	/**
	 * Runs on its own thread and needs TSMReadCardInfo to have filled xmCloudlitem and cardinfo.
	 * args fill the init-for-load APDU templates, and addvalue is the load amount. Messages: -2
	 * init APDU failure, -7 network failure, -3 time sync rejected, -9 load rejected, -4 credit
	 * APDU failure, -6 no TAC, -5 TAC post rejected, 2 success.
	 */
	public void TSMCardLoad(final Handler mHandler, final int addvalue,final  Object... args){
		Thread  load = new Thread(new Runnable(){

			public void run() {
				httpCloudRequest.setSTime(new Date());
				//初始化APDU
				String[] apdu = FormatApdu(xmCloudlitem.getInitForLoadApdu(),args);
				String[] response = new String[apdu.length];
				NodeList nl = xmCloudlitem.getInitForLoadResolveNodeList();
				
				//发送脚本到设备
				for(int i=0;i<apdu.length;i++){
					try {	
						response[i] = TSMExecuteApdu(apdu[i]);
					} catch (IOException e) {
						e.printStackTrace();
						Message msg=new Message();
						msg.obj=e.getMessage();
						msg.what=-2;
						mHandler.sendMessage(msg);
						return;
					}
				}
				
				//读数据返回
				TSMCloudRetItemInfo retItemInfo = new TSMCloudRetItemInfo();
				ResolveFields(response, nl, retItemInfo);
				
				// count is the card's counter before this load. The TAC lookup and the reported
				// counter both use count+1.
				int balance = retItemInfo.getField("balance").getInt();
				int count = retItemInfo.getField("count").getInt();
				
				int encver = retItemInfo.getField("encver").getInt();
				int encflag = retItemInfo.getField("encflag").getInt();
				String random = retItemInfo.getField("random").getString();
				String mac1 = retItemInfo.getField("mac1").getString();


				TSMLoadInfo loadinfo = new TSMLoadInfo();
				loadinfo.setBalance(balance);
				loadinfo.setValue(addvalue);
				loadinfo.setEncver((byte)encver);
				loadinfo.setEncflag((byte)encflag);
				loadinfo.setCount(count);
				loadinfo.setRandom(random);
				loadinfo.setMAC1(mac1);
				
				
				// Any reply to SyncTimeRequest other than 5500000000 stops the load with what=-3.
				TSMRequestItem Item = new TSMRequestItem(context, serverurl);
				//设置通用字段
				Item.setCommItemValue(city_code, is_root, "UTF-8", "MD5", sign, version, ac_code, sw_code, is_code, gps);
				String tar_date = "";
				String tar_time = "";
				String settle_date = "";
				String server_timestamp = "";
				String tar_seq_num = "";
				try {
					if(!(Item.SyncTimeRequest(vip_code)).equals("5500000000")){
						Message msg=new Message();
						msg.obj="get server time failed!";
						msg.what=-3;
						mHandler.sendMessage(msg);
						return ;
					}
					tar_date = Item.getHeadElement("tar_date");
					tar_time = Item.getHeadElement("tar_time");
					settle_date = Item.getBodyElement("settle_date");
					server_timestamp = Item.getBodyElement("server_timestamp");
					tar_seq_num = Item.getBodyElement("tar_seq_num");

					TSMCloudCardField snum = new TSMCloudCardField();
					snum.setName("tar_seq_num");
					snum.setDesc("流水号");
					snum.setValue(tar_seq_num);
					retItemInfo.Add(snum);
				} catch (IOException e) {
					Message msg=new Message();
					msg.obj=e.getMessage();
					msg.what=-7;
					mHandler.sendMessage(msg);
					return;
				}
				
				TSMCardInfo cinfo = new TSMCardInfo();
				
				//cardid、balance等字段也可以 直接由返回的retItemInfo中获取，不用从cardinfo中获取
				cinfo.setCardID(cardinfo.getField("cardid").getString());
				cinfo.setFaceID(cardinfo.getField("faceid").getString());
				cinfo.setCardType(cardinfo.getField("cardtype").getString());
				cinfo.setBalance(balance);
				
				String ret = "";
				try {
					// mac2 is read from this request's reply body only after the request returns
					// 5500000000.
					ret = Item.LoadRequest("980303", tar_seq_num, "1", cinfo, loadinfo, tar_date, tar_time, terminal_id, "163131", "03", trade_type, account_no, operate_mode, payment_type, payment_trade_id);
					if(!ret.equals("5500000000")){
						Message msg=new Message();
						msg.obj=Item.getBodyElement("ret_msg");
						msg.what=-9;
						mHandler.sendMessage(msg);
						return ;
					}
				} catch (IOException e) {
					Message msg=new Message();
					msg.obj=e.getMessage();
					msg.what=-7;
					mHandler.sendMessage(msg);
					return;
				}
				//mac2
				String mac2 = Item.getBodyElement("mac2");
				
				//credit for load
				String[] creditapdu = FormatApdu(xmCloudlitem.getCreditForLoadApdu(),tar_date,tar_time,mac2);
				response = new String[creditapdu.length];
				NodeList cnl = xmCloudlitem.getCreditForLoadResolveNodeList();
				
				//发送脚本到设备
				for(int i=0;i<creditapdu.length;i++){
					try {	
						response[i] = TSMExecuteApdu(creditapdu[i]);
					} catch (IOException e) {
						e.printStackTrace();
						Message msg=new Message();
						msg.obj=e.getMessage();
						msg.what=-4;
						mHandler.sendMessage(msg);
						return;
					}
				}
				
				//解析返回信息
				creditItemInfo.Clear();
				ResolveFields(response, cnl, creditItemInfo);
				
				//get the Tac
				String tac = creditItemInfo.getField("tac").getString();
				
				// If the credit reply carries no TAC, the card is asked again through TSMGetTac
				// with type 1 and counter count+1. If that also fails, what=-6 sends retItemInfo,
				// which holds tar_seq_num.
				if(tac == null || tac.equals("")){
					tac = TSMGetTac(1,count+1);
					if(tac == null || tac.equals("")){
						Message msg=new Message();
						msg.what=-6;
						msg.obj=retItemInfo;
						mHandler.sendMessage(msg);
						return ;
					}
				}
				
				//测试 重复post  tac
				if(tacfailflag){
					tacfailflag = false;
					Message msg=new Message();
					msg.what=-6;
					msg.obj=retItemInfo;
					mHandler.sendMessage(msg);
					return ;					
				}
				
				//post Tac to the server;
				ret = "";
				try {
					// The posted balance is loadinfo's balance plus addvalue, the same value
					// reported in the "balance" field below.
					ret = Item.PostTacRequest("980403", tar_seq_num, vip_code, terminal_id, cinfo.getCardAsn(), addvalue, tac, loadinfo.getBalance()+addvalue);
				} catch (IOException e) {
					Message msg=new Message();
					msg.obj=e.getMessage();
					msg.what=-7;
					mHandler.sendMessage(msg);
					return;
				}
				// Only a 5500000000 reply builds the success result. Any other reply sends
				// what=-5.
				if (ret.equals("5500000000")) {	
					TSMCloudCardField fdate = new TSMCloudCardField();
					fdate.setDesc("充值日期");
					fdate.setName("date");
					fdate.setValue(tar_date);
					creditItemInfo.Add(fdate);
					
					TSMCloudCardField ftime = new TSMCloudCardField();
					ftime.setDesc("充值时间");
					ftime.setName("time");
					ftime.setValue(tar_time);
					creditItemInfo.Add(ftime);
					
					TSMCloudCardField seq = new TSMCloudCardField();
					seq.setDesc("流水号");
					seq.setName("seqnum");
					seq.setValue(tar_seq_num);
					creditItemInfo.Add(seq);
					
					TSMCloudCardField faceid = new TSMCloudCardField();
					faceid.setDesc("卡号");
					faceid.setName("faceid");
					faceid.setValue(cinfo.getFaceID());
					creditItemInfo.Add(faceid);
	
					TSMCloudCardField countitem = new TSMCloudCardField();
					countitem.setDesc("计数器");
					countitem.setName("count");
					countitem.setValue(count+1);
					creditItemInfo.Add(countitem);
					
					TSMCloudCardField addbal = new TSMCloudCardField();
					addbal.setDesc("充值金额");
					addbal.setName("addvalue");
					addbal.setValue(addvalue);
					creditItemInfo.Add(addbal);
					
					TSMCloudCardField bal = new TSMCloudCardField();
					bal.setDesc("余额");
					bal.setName("balance");
					bal.setValue(loadinfo.getBalance()+addvalue);
					creditItemInfo.Add(bal);
					
					httpCloudRequest.setETime(new Date());
					
					String str = httpCloudRequest.getDateDiff();
	
					TSMCloudCardField t = new TSMCloudCardField();
					t.setDesc("耗时ms");
					t.setName("timeout");
					t.setValue(str);
					creditItemInfo.Add(t);
					
					Message msg=new Message();
					msg.what=2;
					msg.obj=creditItemInfo;
					mHandler.sendMessage(msg);

					}
					else{
						Message msg=new Message();
						msg.what=-5;
						msg.obj="Post Tac failed!";
						mHandler.sendMessage(msg);
					}
				}
	
		});
		load.start();
	}
	
	//重新提交TAC到服务器
	public void TSMRePostTac(final Handler mHandler, final int addvalue, final String tar_seq_num,final String cardAsn, final int balance,final String tac){
		// Sends a TAC to the exchange server again with the caller's values and does not touch the
		// card. It sends what=3 on success, -5 on rejection and -7 on a network error.
		Thread  tac_re = new Thread(new Runnable(){
			public void run() {
				TSMRequestItem Item = new TSMRequestItem(context, serverurl);
				//设置通用字段
				Item.setCommItemValue(city_code, is_root, "UTF-8", "MD5", sign, version, ac_code, sw_code, is_code, gps);
				
				//post Tac to the server;
				String ret="";
				try {
					ret = Item.PostTacRequest("980403", tar_seq_num, vip_code, terminal_id, cardAsn, addvalue, tac, balance);
				} catch (IOException e) {
					Message msg=new Message();
					msg.obj=e.getMessage();
					msg.what=-7;
					mHandler.sendMessage(msg);
					return;
				}
				if (ret.equals("5500000000")) {	
					Message msg=new Message();
					msg.what=3;
					msg.obj="Post Tac sucessed";
					mHandler.sendMessage(msg);

					}
					else{
						Message msg=new Message();
						msg.what=-5;
						msg.obj="Post Tac failed!";
						mHandler.sendMessage(msg);
					}
				}
	
		});
		tac_re.start();
	
	}

	//获取记录
	public List<TSMCloudRetItemInfo> TSMLoadRecords(){
		// Reads up to ten records in one pass on the calling thread. The list is empty if nfca is
		// null or the script has fewer than four APDUs.
		List<TSMCloudRetItemInfo> ls = new ArrayList<TSMCloudRetItemInfo>();
		if(nfca == null){
			return ls;
		}
		//发送APDU命令、解析APDU命令
		String[] apdu = xmCloudlitem.getLoadRecordsApdu();
		String[] response = new String[apdu.length];
		NodeList loadRecordsResolveNodeList = xmCloudlitem.getLoadRecordsResolveNodeList();
		for(int i=0;i<apdu.length;i++){
			// The fourth APDU is a template formatted with record numbers 1 through 10. Each
			// record reply goes into response[3] and is parsed with the earlier replies in place.
			if(i==3){
				for(int n=1;n<=10;n++){
					try {
						String apdu4 = String.format(apdu[3], n);
						response[i] = TSMExecuteApdu(apdu4);
						// The first reply that does not end in 9000 ends the method, so records
						// after a gap are not read.
						if(response[i].substring(response[i].length()-4).equals("9000")){
							TSMCloudRetItemInfo creditItemInfo = new TSMCloudRetItemInfo();
							//解析APDU指令得到各字段的定义及值
							ResolveFields(response, loadRecordsResolveNodeList, creditItemInfo);
							ls.add(creditItemInfo);
						}
						else{
							
							return ls;
						}
					} catch (IOException e) {
						e.printStackTrace();
						// An I/O error stops the record loop but not the APDUs after index 3.
						break;
					}
				}
			}
			else{
				try {	
					// Errors on the other APDUs are only printed, which leaves null in that
					// response slot.
					response[i] = TSMExecuteApdu(apdu[i]);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ls;
	}
	
	//获取消费记录
	public List<TSMCloudRetItemInfo> TSMPurchaseRecords(){
		// Works the same way as TSMLoadRecords, using the purchase-record APDUs and field
		// definitions from the script.
		List<TSMCloudRetItemInfo> ls = new ArrayList<TSMCloudRetItemInfo>();
		if(nfca == null){
			return ls;
		}
		//发送APDU命令、解析APDU命令
		String[] apdu = xmCloudlitem.getPurchaseRecordsApdu();
		String[] response = new String[apdu.length];
		NodeList loadRecordsResolveNodeList = xmCloudlitem.getPurchaseRecordsResolveNodeList();
		for(int i=0;i<apdu.length;i++){
			if(i==3){
				for(int n=1;n<=10;n++){
					try {
						String apdu4 = String.format(apdu[3], n);
						response[i] = TSMExecuteApdu(apdu4);
						if(response[i].substring(response[i].length()-4).equals("9000")){
							TSMCloudRetItemInfo creditItemInfo = new TSMCloudRetItemInfo();
							//解析APDU指令得到各字段的定义及值
							ResolveFields(response, loadRecordsResolveNodeList, creditItemInfo);
							ls.add(creditItemInfo);
						}
						else{
							
							return ls;
						}
					} catch (IOException e) {
						e.printStackTrace();
						break;
					}
				}
			}
			else{
				try {	
					response[i] = TSMExecuteApdu(apdu[i]);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ls;
	}
	
	
	//获取TAC,服务器交互不成功，可以尝试执行重复获取TAC的命令
	public String TSMGetTac(int trantype,int tradeid){
		// Sends the read-TAC APDUs in order and fills only the last one with trantype and tradeid.
		// It returns the tac field on a 9000 reply, "" on any other status, and null on an I/O
		// error. An empty APDU list returns "".
		String tac = "";
		String[] apdu = xmCloudlitem.getReadTacApdu();
		String[] response = new String[apdu.length];
		NodeList loadRecordsResolveNodeList = xmCloudlitem.getReadTacResolveNodeList();
		for(int i=0;i<apdu.length;i++){
			// The earlier APDUs are sent unchanged, and an I/O error on any of them returns null
			// at once.
			if(i==(apdu.length-1)){
				try {
					String apdu5 = String.format(apdu[apdu.length-1], trantype, tradeid);
					response[i] = TSMExecuteApdu(apdu5);
					if(response[i].substring(response[i].length()-4).equals("9000")){
						TSMCloudRetItemInfo creditItemInfo = new TSMCloudRetItemInfo();
						//解析APDU指令得到各字段的定义及值
						ResolveFields(response, loadRecordsResolveNodeList, creditItemInfo);
						tac = creditItemInfo.getField("tac").getString();						
					}
					else{
						tac =  "";
					}
				} catch (IOException e) {
					e.printStackTrace();
					tac =  null;
				}
			}
			else{
				try {	
					response[i] = TSMExecuteApdu(apdu[i]);
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			}
		}
		return tac;
	}
	
	/**
	 * Makes the next TSMCardLoad stop with what=-6 just before the TAC post.
	 */
	public void setFailTagTest(){
		tacfailflag = true;
	}

///***********************************************************************************///	
	public String getTerminal_id() {
		return terminal_id;
	}

	public void setTerminal_id(String terminal_id) {
		this.terminal_id = terminal_id;
	}

	public String getTrade_type() {
		return trade_type;
	}

	public void setTrade_type(String trade_type) {
		this.trade_type = trade_type;
	}

	public String getAccount_no() {
		return account_no;
	}

	public void setAccount_no(String account_no) {
		this.account_no = account_no;
	}

	public String getPayment_type() {
		return payment_type;
	}

	public void setPayment_type(String payment_type) {
		this.payment_type = payment_type;
	}

	public String getPayment_trade_id() {
		return payment_trade_id;
	}

	public void setPayment_trade_id(String payment_trade_id) {
		this.payment_trade_id = payment_trade_id;
	}

	public String getOperate_mode() {
		return operate_mode;
	}

	public void setOperate_mode(String operate_mode) {
		this.operate_mode = operate_mode;
	}
	
	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Building a new TSMCloudRequest drops the stored start time, so changing the URL during a
	 * read or load affects the reported elapsed time.
	 */
	public void setUrl(String url) {
		this.url = url;
		httpCloudRequest = new TSMCloudRequest(url);
	}

	public String getAc_code() {
		return ac_code;
	}

	public void setAc_code(String ac_code) {
		this.ac_code = ac_code;
	}

	public String getSw_code() {
		return sw_code;
	}

	public void setSw_code(String sw_code) {
		this.sw_code = sw_code;
	}

	public String getIs_code() {
		return is_code;
	}

	public void setIs_code(String is_code) {
		this.is_code = is_code;
	}

	/**
	 * Replaces the script text only. xmCloudlitem keeps parsing the last script that
	 * TSMReadCardInfo gave it.
	 */
	public void setXmlScript(String script) {
		this.xmlscript = script;
	}

	public String getXmlScript() {
		return this.xmlscript;
	}

	public String getCity_code() {
		return city_code;
	}

	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVip_code() {
		return vip_code;
	}

	public void setVip_code(String vip_code) {
		this.vip_code = vip_code;
	}

	public String getGps() {
		return gps;
	}

	public void setGps(String gps) {
		this.gps = gps;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
	
	/**
	 * Returns the shared object that the next TSMReadCardInfo clears and refills.
	 */
	public TSMCloudRetItemInfo getCardInfo(){
		return cardinfo;
	}

	public boolean isZipFlag() {
		return zipFlag;
	}

	/**
	 * Takes effect on the next TSMReadCardInfo, both for the header it sends and for how the reply
	 * is read.
	 */
	public void setZipFlag(boolean zipFlag) {
		this.zipFlag = zipFlag;
	}

}
