/*
 * Builds and reads an XML message of the form <uniontsm><head/><body/></uniontsm> through the DOM.
 * Every head setter goes through AppendHeadElement, which removes any existing child of the same
 * name and appends a new one, so each name appears once and a rewritten tag moves to the end of
 * head. The constructor builds the skeleton, reads IMEI and phone data from TelephonyManager, then
 * writes default head values; getRootXML serializes the tree, and setRootXml swaps in a parsed
 * one. Timestamp and SharedPreferences-backed sequence helpers support the same messages.
 */
package com.Dallelix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class TSMBaseItem {
	
	/**
	 * Kept because setRootXml builds a new DocumentBuilder from it on every call.
	 */
	private DocumentBuilderFactory factory = null;// 获得factory对象

	private DocumentBuilder builder = null;

	/**
	 * doc, root, head and body are all replaced by a successful setRootXml, so later head and body
	 * calls work on the parsed tree.
	 */
	private Document doc = null;// xmldocument对象(根节点)

	private Element root;// 根节点<uniontsm>

	private Element head;// 包头节点<head>

	private Element body;// 包体节点<body>

	private String charset = "UTF-8";// 字符集编码

	/**
	 * These fields hold the values written into head; setCommItemValue updates them and
	 * reLoadCommItemValue writes them back into head.
	 */
	private String sign_type = "MD5";// 签名方式

	private String sign = "";// 签名

	private String version = "1";// 版本号

	private String ac_code = "YOUR_AC_CODE";// 帐户编码

	private String sw_code = "YOUR_SW_CODE";// 软件编码
	
	private String is_code = "YOUR_IS_CODE";// 渠道号

	private String gps = "";// 位置信息

	private String city_code = "";// 省市+地区+县区（三段）

	private String imei1 = "";// 主键IMEI号码

	private String imei2 = "";// 副键IMEI号码

	private String mobile_net = "";// 移动网络商
	
	private String phone_num = "";// 本机号码

	private String is_root = "";// 本机是否已获取root权限,true=是,false=否
	
	/**
	 * Needed by ReadIME and ReadSeq; the constructor stores it before calling ReadIME.
	 */
	private Context context=null;
	
	/**
	 * 构造函数,构建报文骨架并写入默认包头
	 */
	public TSMBaseItem(Context cxt) {
		this.context=cxt;
		
		factory = DocumentBuilderFactory.newInstance();
		// If the builder cannot be created, the exception is only printed and construction
		// continues.
		try {
			// 获得document
			builder = factory.newDocumentBuilder();
			doc = builder.newDocument();

			// 构建节点
			root = doc.createElement("uniontsm");
			head = doc.createElement("head");
			body = doc.createElement("body");

			// 将头体连接到根节点
			root.appendChild(head);
			root.appendChild(body);

			// 将根节点连接到document
			doc.appendChild(root);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		
		// ReadIME writes imei1 and mobile_net first; lines below re-append them, so the final head
		// order is charset, sign_type, version, ac_code, sw_code, is_code, imei1, mobile_net.
		ReadIME();
		
		AppendHeadElement("charset",charset);
		AppendHeadElement("sign_type",sign_type);
		AppendHeadElement("version",version);
		AppendHeadElement("ac_code",ac_code);
		AppendHeadElement("sw_code",sw_code);
		AppendHeadElement("is_code",is_code);
		AppendHeadElement("imei1",getImei1());//主键IMEI号
		AppendHeadElement("mobile_net",getMobile_net());
	}
	
	//用已保存的值重新写入包头,并重新读取IMEI和本机号码
	public void reLoadCommItemValue()
	{
		// Head elements are rewritten in this call order, so afterwards they sit at the end of
		// head in this order.
		setCharset(charset);
		setSign_type(sign_type);
		setSign(sign);
		setVersion(version);
		setAc_code(ac_code);
		setSw_code(sw_code);
		setIs_code(is_code);
		setGps(gps);
		setCity_code(city_code);
		setImei2("");
		// ReadIME may set mobile_net to the operator name, but the next line overwrites it with
		// "3" in every case.
		ReadIME();
		setMobile_net("3");
		setIs_root(is_root);
	}
	/**
	 * 设置并保存包头公共参数
	 * @param city_code
	 * @param is_root
	 * @param charset
	 * @param sign_type
	 * @param sign
	 * @param version
	 * @param ac_code
	 * @param sw_code
	 * @param is_code
	 * @param gps
	 */
	public void setCommItemValue(String city_code,String is_root, String charset,
			String sign_type, String sign, String version, String ac_code,
			String sw_code,String is_code, String gps) {
		// Only the fields are stored first; the setters below then write the same values into
		// head.
		this.charset = charset;
		this.sign_type = sign_type;
		this.sign = sign;
		this.version = version;
		this.ac_code = ac_code;
		this.sw_code = sw_code;
		this.is_code =is_code;
		this.gps = gps;
		this.city_code = city_code;
		this.is_root=is_root;
		
		// city_code is saved to the field but not written to head here; it reaches head only
		// through reLoadCommItemValue or setCity_code.
		setCharset(this.charset);
		setSign_type(this.sign_type);
		setSign(this.sign);
		setVersion(this.version);
		setAc_code(this.ac_code);
		setSw_code(this.sw_code);
		setIs_code(this.is_code);
		setGps(this.gps);
		setIs_root(this.is_root);
	}
	
	public String xmlnode(String node, String value) {
		// Plain concatenation with no escaping: xmlnode("a", "x<y") gives "<a>x<y</a>".
		String t = "<" + node + ">" + value + "</" + node + ">";
		return t;
	}

	/**
	 * 在包体中添加新的标签
	 * 
	 * @param name
	 *            新的标签名称
	 * @param value
	 *            新的标签值
	 */
	public void AppendBodyElement(String name, String value) {
		// Only the first child with this name is removed, and the break ends the loop before the
		// live NodeList shifts; the new child always goes last. Example: body <a>1</a><b>2</b>
		// after AppendBodyElement("a","3") becomes <b>2</b><a>3</a>.
		Element child = doc.createElement(name);
		NodeList nl = body.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node it = nl.item(i);
			if (it.getNodeName().equals(name)) {
				body.removeChild(it);
				break;
			}
		}
		child.appendChild(doc.createTextNode(value));
		body.appendChild(child);
	}

	/**
	 * 从报体获取某些数据的值
	 * 
	 * @param name
	 *            标签名称
	 * @return 对应标签的值,如果没有找到对应名称的标签则返回null
	 */
	public String getBodyElement(String name) {
		NodeList nl = body.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node it = nl.item(i);
			if (it.getNodeName().equals(name)) {
				// Returns the first match only, and getTextContent joins the text of all its
				// descendants.
				return it.getTextContent();
			}
		}
		return null;
	}

	/**
	 * 在包头中添加新的标签
	 * 
	 * @param name
	 *            新的标签名称
	 * @param value
	 *            新的标签值
	 */
	public void AppendHeadElement(String name, String value) {
		// Same replace-then-append rule as AppendBodyElement, applied to head.
		Element child = doc.createElement(name);
		NodeList nl = head.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node it = nl.item(i);
			if (it.getNodeName().equals(name)) {
				head.removeChild(it);
				break;
			}
		}
		child.appendChild(doc.createTextNode(value));
		head.appendChild(child);
	}

	/**
	 * 从报头获取某些数据的值
	 * 
	 * @param name
	 *            标签名称
	 * @return 对应标签的值,如果没有找到对应名称的标签则返回null
	 */
	public String getHeadElement(String name) {
		NodeList nl = head.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node it = nl.item(i);
			if (it.getNodeName().equals(name))
				return it.getTextContent();
		}
		return null;
	}

	/**
	 * 获取xml的String形式
	 * 
	 * @return xml的String形式(不包含头尾部分)
	 */
	public String getRootXML() {
		// Only the root element is serialized, so nodes outside uniontsm in a parsed document are
		// left out.
		DOMSource source = new DOMSource(root);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		StreamResult result = new StreamResult(baos); // 获取字节输出流对象
		// 创建即将进行转换工厂类对象
		TransformerFactory tf = TransformerFactory.newInstance();
		// 获取转换对象
		try {
			Transformer transformer = tf.newTransformer();
			try {
				transformer.transform(source, result);
			} catch (TransformerException e) {
				e.printStackTrace();
			}
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
			return "";
		}
		// ByteArrayOutputStream.toString decodes with the platform default charset.
		String xmlStr = baos.toString();
		String h = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		// Removes as many leading characters as this 38-character declaration has, whatever they
		// actually are, so the output must start with exactly this declaration.
		return xmlStr.substring(h.length());
	}

	/**
	 * 从xml节点反向构建类
	 * 
	 * @param xml
	 *            Base项的xml格式
	 * @return 成功与否
	 */
	public boolean setRootXml(String xml) {
		InputSource source = null;
		try {
			// A fresh builder is made on every call; the resolver below answers every external
			// entity with empty input.
			builder = factory.newDocumentBuilder();
			// 不加载外部实体
			builder.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			StringReader reader = new StringReader(xml);
			source = new InputSource(reader);
		} catch (Exception e) {
			return false;
		}

		try {
			// doc is assigned only if parse succeeds; a parse error returns false and leaves the
			// old tree in place.
			doc = builder.parse(source);
			NodeList nl = doc.getChildNodes();
			Node it;
			for (int i = 0; i < nl.getLength(); i++) {
				it = nl.item(i);
				if (it.getNodeName().equals("uniontsm"))
					root = (Element) it;
			}
			// If no uniontsm, head or body element is found, the previous root, head or body stays
			// in use and true is still returned.
			nl = root.getChildNodes();
			for (int i = 0; i < nl.getLength(); i++) {
				it = nl.item(i);
				if (it.getNodeName().equals("head"))
					head = (Element) it;
				if (it.getNodeName().equals("body"))
					body = (Element) it;
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	// 字符集编码
	public String getCharset() {
		// Reads the head text, or null when the tag is absent; for example getSign, getGps,
		// getCity_code, getImei2 and getIs_root return null until something writes them.
		return getHeadElement("charset");
	}

	// 字符集编码
	public void setCharset(String charset) {
		AppendHeadElement("charset",charset);
	}

	// 签名方式
	public String getSign_type() {
		return getHeadElement("sign_type");
	}

	// 签名方式
	public void setSign_type(String sign_type) {
		AppendHeadElement("sign_type",sign_type);
	}

	// 签名
	public String getSign() {
		return getHeadElement("sign");
	}

	// 签名
	public void setSign(String sign) {
		AppendHeadElement("sign",sign);
	}

	// 版本号
	public String getVersion() {
		return getHeadElement("version");
	}

	// 版本号
	public void setVersion(String version) {
		AppendHeadElement("version",version);
	}

	// 帐户编码
	public String getAc_code() {
		return getHeadElement("ac_code");
	}

	// 帐户编码
	public void setAc_code(String ac_code) {
		AppendHeadElement("ac_code",ac_code);
	}

	// 软件编码
	public String getSw_code() {
		return getHeadElement("sw_code");
	}

	// 软件编码
	public void setSw_code(String sw_code) {
		AppendHeadElement("sw_code",sw_code);
	}

	//渠道号
	public String getIs_code() {
		return getHeadElement("is_code");
	}
	
	//渠道号
	public void setIs_code(String is_code) {
		AppendHeadElement("is_code",is_code);
	}
	
	/**
	 * 主键IMEI号
	 * @return
	 */
	public String getImei1() {
		return getHeadElement("imei1");
	}

	/**
	 * 主键IMEI号
	 * @param imei1
	 */
	public void setImei1(String imei1) {
		AppendHeadElement("imei1",imei1);
	}

	//位置信息
	public String getGps() {
		return getHeadElement("gps");
	}

	//位置信息
	public void setGps(String gps) {
		AppendHeadElement("gps",gps);
	}

	//城市编码
	public String getCity_code() {
		return getHeadElement("city_code");
	}

	//城市编码
	public void setCity_code(String city_code) {
		AppendHeadElement("city_code",city_code);
	}

	/**
	 * 副键IMEI号码，传输时可为空
	 * @return
	 */
	public String getImei2() {
		return getHeadElement("imei2");
	}

	/**
	 * 副键IMEI号码，传输时可为空
	 * @param imei2
	 */
	public void setImei2(String imei2) {
		AppendHeadElement("imei2",imei2);
	}

	//移动网络商
	public String getMobile_net() {
		return getHeadElement("mobile_net");
	}

	//移动网络商
	public void setMobile_net(String mobile_net) {
		AppendHeadElement("mobile_net",mobile_net);
	}
	
	/**
	 * 获取是否已经获取root权限,true=是,false=否
	 * @return
	 */
	public String getIs_root() {
		return getHeadElement("is_root");
	}

	/**
	 * 设置是否已经获取root权限,true=是,false=否
	 * @param is_root
	 */
	public void setIs_root(String is_root) {
		AppendHeadElement("is_root",is_root);
	}
	
	/**
	 * 读取本机IMEI
	 * 
	 * @return IMEI号
	 */
	public String ReadIME() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
		// When the device id is null or empty, it is replaced by fifteen '0' characters before
		// being written to head.
		String iemi=tm.getDeviceId();
		if(iemi == null || iemi.equals(""))
			iemi="000000000000000";
		setImei1(iemi);
		//这里附带获取一下本机号码
		String t=tm.getLine1Number();
		// With no line number, phone_num becomes eleven '0' characters and mobile_net becomes "3";
		// otherwise mobile_net takes the operator name.
		if(t==null || t.equals(""))
		{
			setPhone_num("00000000000");
			setMobile_net("3");
		}
		else
		{
			String NativePhoneNumber=tm.getLine1Number();//这就是获取电话号码  
			// Drops a three-character country prefix starting with '+'; such a number shorter than
			// three characters throws.
			// phone_num is held only in the field, never in the head.
			if(NativePhoneNumber.startsWith("+"))
				NativePhoneNumber=NativePhoneNumber.substring(3);
			setPhone_num(NativePhoneNumber);
			String NetWorkOperatorName=tm.getNetworkOperatorName();//移动网络运营商
			setMobile_net(NetWorkOperatorName);
		}
		return iemi;
	}

	/**
	 * 读取时间戳
	 * 
	 * @return 时间戳
	 */
	public String ReadTimeStamp() {

		// Formats the current local time as 14 digits, year through seconds.
		long time = System.currentTimeMillis();
		Calendar.getInstance();

		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");

		Date d1 = new Date(time);
		return df.format(d1);
	}

	/**
	 * 读取序列号
	 * 
	 * @return 序列号
	 */
	public String ReadSeq() {

		SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("ReSTAndroidTsm", Context.MODE_PRIVATE);

		long seq = 1;
		try {
			// Defaults to 1 when TAR_SEQ has never been stored, so the first call returns the date
			// followed by "1".
			seq = preferences.getLong("TAR_SEQ", 1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		SharedPreferences pre = context.getSharedPreferences("ReSTAndroidTsm", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putLong("TAR_SEQ", seq+1);
		// commit writes synchronously, so the next call reads the incremented value. Example:
		// stored 41 gives a result ending in "41" and stores 42.
		editor.commit();


		long time = System.currentTimeMillis();
		Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");

		Date d1 = new Date(time);
		String dstr = df.format(d1);

		// The counter is not zero-padded and is not tied to the date, so it keeps growing across
		// days and the length of the result varies.
		return dstr + Long.toString(seq);
	}
	
	/**
	 * 获取手机型号
	 * @return
	 */
	public String ReadMobileModel()
	{
		return Build.MODEL;//手机型号
	}

	
	/**
	 * 获取设备品牌
	 * @return
	 */
	public String ReadMobileBrand()
	{
		return Build.BRAND;//设备品牌
	}

	/**
	 * 本机号码
	 * @return
	 */
	public String getPhone_num() {
		// Held only in this field; ReadIME fills it, but it is never written to head.
		return phone_num;
	}

	/**
	 * 本机号码
	 * @param phone_num
	 */
	public void setPhone_num(String phone_num) {
		this.phone_num = phone_num;
	}

}
