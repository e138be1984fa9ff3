/*
 * Builds, serializes and parses an XML message whose root tklc holds five sections: head, steps,
 * readtac, readloadrecords and readpurchaserecords. The head carries name/value pairs, set by
 * AppendHeadElement and read by getHeadElement. After setRootXml parses a reply, the get...Apdu
 * methods return the command strings under a section's apdus child. The get...ResolveNodeList
 * methods return the children of that section's resolve child. getRootXML turns the current root
 * back into text, and small helpers read the device ID, time, a persisted sequence number, and the
 * phone model and brand.
 */
package com.Dallelix.Cloud;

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
import org.xml.sax.InputSource;

public class TSMCloudXmlItem {

	private DocumentBuilderFactory factory=null;
	private DocumentBuilder builder = null;  
	private Document doc = null;
	
	/**
	 * Root and section elements cached from doc; every lookup below starts from these instead of
	 * searching the whole document.
	 */
	private Element root;
	private Element head;
	private Element steps;
	private Element readtac;
	private Element readloadrecords;
	private Element readpurchaserecords;
	
	/**
	 * Supplies the telephony service and shared preferences used by the Read helpers.
	 */
	private Context context;
	

	/**
	 * Creates an empty message with the five sections in a fixed order. If the parser cannot be
	 * configured, the error is printed and doc and the element fields stay null, so later calls
	 * throw NullPointerException.
	 */
	public TSMCloudXmlItem(Context context) {
		this.context = context;
		this.factory = DocumentBuilderFactory.newInstance();
		try{
			this.builder= this.factory.newDocumentBuilder();
			this.doc=this.builder.newDocument();
			this.root=this.doc.createElement("tklc");
			this.head=this.doc.createElement("head");
			this.steps=this.doc.createElement("steps");
			this.readtac=this.doc.createElement("readtac");
			this.readloadrecords=this.doc.createElement("readloadrecords");
			this.readpurchaserecords=this.doc.createElement("readpurchaserecords");
			this.root.appendChild(this.head);
			this.root.appendChild(this.steps);
			this.root.appendChild(this.readtac);
			this.root.appendChild(this.readloadrecords);
			this.root.appendChild(this.readpurchaserecords);
			this.doc.appendChild(this.root);
		}
		catch(ParserConfigurationException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Discards the current document and builds a fresh empty one with the same layout as the
	 * constructor; nodes obtained earlier still belong to the old document.
	 */
	public void Clear(){
		try{
			this.builder= this.factory.newDocumentBuilder();
			this.doc=this.builder.newDocument();
			this.root=this.doc.createElement("tklc");
			this.head=this.doc.createElement("head");
			this.steps=this.doc.createElement("steps");
			this.readtac=this.doc.createElement("readtac");
			this.readloadrecords=this.doc.createElement("readloadrecords");
			this.readpurchaserecords=this.doc.createElement("readpurchaserecords");
			this.root.appendChild(this.head);
			this.root.appendChild(this.steps);
			this.root.appendChild(this.readtac);
			this.root.appendChild(this.readloadrecords);
			this.root.appendChild(this.readpurchaserecords);
			this.doc.appendChild(this.root);
		}
		catch(ParserConfigurationException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets a head entry by removing the first existing child with that name and appending a new
	 * one, so an updated entry moves to the end. For example, head entries a,b followed by
	 * AppendHeadElement("a", x) leave b,a.
	 */
	public void AppendHeadElement(String name,String value){
		Element child;

		child=this.doc.createElement(name);
		
		NodeList nodes=this.head.getChildNodes();
		for (int i=0;i<nodes.getLength();i++){
			Node it=nodes.item(i);
			if (it.getNodeName().equals(name)){
				this.head.removeChild(it);
				break;
			}
		}
		child.appendChild(this.doc.createTextNode(value));
		this.head.appendChild(child);
	}
	
	/**
	 * Returns the text of the first head child named name, or null if there is none.
	 */
	public String getHeadElement(String name){
		Node child;
		String text = null;
		
		NodeList nodes=this.head.getChildNodes();
		for (int i=0;i<nodes.getLength();i++){
			child=nodes.item(i);
			if (child.getNodeName().equals(name)){
				text=child.getTextContent();
				break;
			}
		}
		return text;
	}
	
	/**
	 * Returns the first steps child with this name, or null; the else branch resets node so that a
	 * failed search never returns the last child it saw.
	 */
	private Node getStepsElement(String name){
		Node node=null;
		
		NodeList nodes=this.steps.getChildNodes();
		for (int i=0;i<nodes.getLength();i++){
			node=nodes.item(i);
			if (node.getNodeName().equals(name)){
				break;
			}
			else
				node=null;
		}
		return node;
	}
	
	/**
	 * Returns any child node by position, text nodes included; NodeList.item gives null when index
	 * is out of range.
	 */
	private Node getStepsElement(int index){
		Node node=null;
		
		NodeList nodes=this.steps.getChildNodes();
		node=nodes.item(index);
		return node;
	}
	
	/**
	 * Counts every child node of steps, including whitespace text nodes.
	 */
	private int getStepsCnt(){
		int cnt=0;
		
		NodeList nodes=this.steps.getChildNodes();
		cnt=nodes.getLength();
		return cnt;
	}
	
	/**
	 * Returns the text of every child node of the readcard step's apdus element, in document
	 * order. Every child counts, so whitespace text between elements in indented XML becomes an
	 * entry too. If several apdus children exist, the last one is used. A missing readcard step or
	 * apdus element throws NullPointerException.
	 */
	public String[] getReadCardApdu() {

		Node readcard = getStepsElement("readcard"); 
		NodeList nodes = readcard.getChildNodes();
		Node apdu = null;
		for (int j = 0; j < nodes.getLength(); j++) {
			if (nodes.item(j).getNodeName().equals("apdus")) {
				apdu = nodes.item(j);
			}
		}

		nodes = apdu.getChildNodes();
		String apdus[]=new String[nodes.getLength()];
		
		for (int i = 0; i < nodes.getLength(); i++) {
			Node it = nodes.item(i);
			apdus[i] = it.getTextContent();
		}
		return apdus;
	}

	/**
	 * Returns the live child list of the readcard step's resolve element, using the last one if it
	 * repeats; the list reflects any later changes to the document.
	 */
	public NodeList getReadCardResolveNodeList() {

		NodeList nodes;
		Node readcard = getStepsElement("readcard"); 
		NodeList nodes2 = readcard.getChildNodes();
		Node resolve = null;
		for (int j = 0; j < nodes2.getLength(); j++) {
			if (nodes2.item(j).getNodeName().equals("resolve")) {
				resolve = nodes2.item(j);
			}
		}
		
		nodes = resolve.getChildNodes();
		return nodes;
	}

	/**
	 * Same as getReadCardApdu, but for the initforload step.
	 */
	public String[] getInitForLoadApdu() {

		Node readcard = getStepsElement("initforload"); 
		NodeList nodes = readcard.getChildNodes();
		Node apdu = null;
		for (int j = 0; j < nodes.getLength(); j++) {
			if (nodes.item(j).getNodeName().equals("apdus")) {
				apdu = nodes.item(j);
			}
		}

		nodes = apdu.getChildNodes();
		String apdus[]=new String[nodes.getLength()];
		
		for (int i = 0; i < nodes.getLength(); i++) {
			Node it = nodes.item(i);
			apdus[i] = it.getTextContent();
		}

		return apdus;
	}

	/**
	 * Same as getReadCardResolveNodeList, but for the initforload step.
	 */
	public NodeList getInitForLoadResolveNodeList() {
		
		NodeList nodes;
		Node readcard = getStepsElement("initforload"); 
		NodeList nodes2 = readcard.getChildNodes();
		Node resolve = null;
		for (int j = 0; j < nodes2.getLength(); j++) {
			if (nodes2.item(j).getNodeName().equals("resolve")) {
				resolve = nodes2.item(j);
			}
		}
		
		nodes = resolve.getChildNodes();
		return nodes;
	}

	/**
	 * Same as getReadCardApdu, but for the creditforload step.
	 */
	public String[] getCreditForLoadApdu() {

		Node readcard = getStepsElement("creditforload"); 
		NodeList nodes = readcard.getChildNodes();
		Node apdu = null;
		for (int j = 0; j < nodes.getLength(); j++) {
			if (nodes.item(j).getNodeName().equals("apdus")) {
				apdu = nodes.item(j);
			}
		}

		nodes = apdu.getChildNodes();
		String apdus[]=new String[nodes.getLength()];
		
		for (int i = 0; i < nodes.getLength(); i++) {
			Node it = nodes.item(i);
			apdus[i] = it.getTextContent();
		}
		
		return apdus;
	}

	/**
	 * Same as getReadCardResolveNodeList, but for the creditforload step.
	 */
	public NodeList getCreditForLoadResolveNodeList() {
		
		NodeList nodes;
		Node readcard = getStepsElement("creditforload"); 
		NodeList nodes2 = readcard.getChildNodes();
		Node resolve = null;
		for (int j = 0; j < nodes2.getLength(); j++) {
			if (nodes2.item(j).getNodeName().equals("resolve")) {
				resolve = nodes2.item(j);
			}
		}
		
		nodes = resolve.getChildNodes();
		return nodes;
	}

	/**
	 * Reads the step named otherapdu followed by the index in decimal, so index 2 reads
	 * otherapdu2; no other numbering is tried.
	 */
	public String[] getOtherApdu(int index) {

		Node readcard = getStepsElement("otherapdu"+index); 
		NodeList nodes = readcard.getChildNodes();
		Node apdu = null;
		for (int j = 0; j < nodes.getLength(); j++) {
			if (nodes.item(j).getNodeName().equals("apdus")) {
				apdu = nodes.item(j);
			}
		}

		nodes = apdu.getChildNodes();
		String apdus[]=new String[nodes.getLength()];
		
		for (int i = 0; i < nodes.getLength(); i++) {
			Node it = nodes.item(i);
			apdus[i] = it.getTextContent();
		}
		
		return apdus;
	}

	/**
	 * Resolve list of the otherapdu step with the same index naming as getOtherApdu.
	 */
	public NodeList getOtherResolveNodeList(int index) {
		
		NodeList nodes;
		Node readcard = getStepsElement("otherapdu"+index); 
		NodeList nodes2 = readcard.getChildNodes();
		Node resolve = null;
		for (int j = 0; j < nodes2.getLength(); j++) {
			if (nodes2.item(j).getNodeName().equals("resolve")) {
				resolve = nodes2.item(j);
			}
		}
		
		nodes = resolve.getChildNodes();
		return nodes;
	}
	

	/**
	 * Works like the step readers, but reads the readtac section directly under the root instead
	 * of a child of steps.
	 */
	public String[] getReadTacApdu() {

		NodeList nodes = this.readtac.getChildNodes();
		Node apdu = null;
		for (int j = 0; j < nodes.getLength(); j++) {
			if (nodes.item(j).getNodeName().equals("apdus")) {
				apdu = nodes.item(j);
			}
		}

		nodes = apdu.getChildNodes();
		String apdus[]=new String[nodes.getLength()];
		
		for (int i = 0; i < nodes.getLength(); i++) {
			Node it = nodes.item(i);
			apdus[i] = it.getTextContent();
		}
		
		return apdus;
	}

	/**
	 * Resolve children of the readtac section under the root.
	 */
	public NodeList getReadTacResolveNodeList() {

		NodeList nodes;
		Node resolve=null;

		NodeList nodes2 = this.readtac.getChildNodes();
		for (int j = 0; j < nodes2.getLength(); j++) {
			if (nodes2.item(j).getNodeName().equals("resolve")) {
				resolve = nodes2.item(j);
			}
		}
		
		nodes = resolve.getChildNodes();
		return nodes;
	}

	/**
	 * Apdu strings of the readloadrecords section under the root, including any whitespace text
	 * nodes.
	 */
	public String[] getLoadRecordsApdu() {

		NodeList nodes = this.readloadrecords.getChildNodes();
		Node apdu = null;
		for (int j = 0; j < nodes.getLength(); j++) {
			if (nodes.item(j).getNodeName().equals("apdus")) {
				apdu = nodes.item(j);
			}
		}

		nodes = apdu.getChildNodes();
		String apdus[]=new String[nodes.getLength()];
		
		for (int i = 0; i < nodes.getLength(); i++) {
			Node it = nodes.item(i);
			apdus[i] = it.getTextContent();
		}
		
		return apdus;
	}

	/**
	 * Resolve children of the readloadrecords section under the root.
	 */
	public NodeList getLoadRecordsResolveNodeList() {
		
		NodeList nodes;
		Node resolve=null;

		NodeList nodes2 = this.readloadrecords.getChildNodes();
		for (int j = 0; j < nodes2.getLength(); j++) {
			if (nodes2.item(j).getNodeName().equals("resolve")) {
				resolve = nodes2.item(j);
			}
		}
		
		nodes = resolve.getChildNodes();
		return nodes;
		
	}

	/**
	 * Apdu strings of the readpurchaserecords section under the root.
	 */
	public String[] getPurchaseRecordsApdu() {
		
		NodeList nodes = this.readpurchaserecords.getChildNodes();
		Node apdu = null;
		for (int j = 0; j < nodes.getLength(); j++) {
			if (nodes.item(j).getNodeName().equals("apdus")) {
				apdu = nodes.item(j);
			}
		}

		nodes = apdu.getChildNodes();
		String apdus[]=new String[nodes.getLength()];
		
		for (int i = 0; i < nodes.getLength(); i++) {
			Node it = nodes.item(i);
			apdus[i] = it.getTextContent();
		}
		
		return apdus;
	}

	/**
	 * Resolve children of the readpurchaserecords section under the root.
	 */
	public NodeList getPurchaseRecordsResolveNodeList() {
		
		NodeList nodes;
		Node resolve=null;

		NodeList nodes2 = this.readpurchaserecords.getChildNodes();
		for (int j = 0; j < nodes2.getLength(); j++) {
			if (nodes2.item(j).getNodeName().equals("resolve")) {
				resolve = nodes2.item(j);
			}
		}
		
		nodes = resolve.getChildNodes();
		return nodes;
	}

	/**
	 * Serializes the root element with a default Transformer and decodes the bytes with the
	 * platform charset. Returns "" if no transformer can be created. If transforming fails, the
	 * error is printed and whatever output was produced is returned.
	 */
	public String getRootXML() {
		
		DOMSource source = new DOMSource(this.root);

		ByteArrayOutputStream baos=new ByteArrayOutputStream();

		StreamResult result = new StreamResult(baos);

		Transformer transformer;
		
		TransformerFactory tf = TransformerFactory.newInstance();

		try {
			transformer = tf.newTransformer();
			try {
				transformer.transform(source, result);
			} catch (TransformerException e) {
				
				e.printStackTrace();
			}
		} catch (TransformerConfigurationException e) {
			
			e.printStackTrace();
			return "";
		} 
	
		return baos.toString();
	}
	
	/**
	 * Replaces the document with one parsed from xml and rebinds root and the section fields by
	 * element name. A section missing from the parsed root keeps its previous element, which
	 * belongs to the old document. Returns false on any parse or lookup failure; if parsing itself
	 * succeeded, doc has already been replaced by then.
	 */
	public boolean setRootXml(String xml){
		
		try{
			this.builder= this.factory.newDocumentBuilder();
			
			StringReader reader=new StringReader(xml);  
			InputSource source=new InputSource(reader);
			
			try{
				this.doc=this.builder.parse(source); 
				
				NodeList nodes=this.doc.getChildNodes();
				
				// If the document element is not tklc, root keeps the old element; removing it
				// from the new document below then throws, so the method returns false.
				for (int i=0;i<nodes.getLength();i++){
					Node it=nodes.item(i);
					if (it.getNodeName().equals("tklc"))
						this.root=(Element) it;
				}
				
				nodes=this.root.getChildNodes();
				for (int i=0;i<nodes.getLength();i++){
					Node it=nodes.item(i);
					if (it.getNodeName().equals("head")){
						this.head=(Element)it;
					}
					if (it.getNodeName().equals("steps")){
						this.steps=(Element)it;
					}
					if (it.getNodeName().equals("readloadrecords")){
						this.readloadrecords=(Element)it;
					}
					if (it.getNodeName().equals("readpurchaserecords")){
						this.readpurchaserecords=(Element)it;
					}
					if (it.getNodeName().equals("readtac")){
						this.readtac=(Element)it;
					}
				}
				
				// Detaching and re-appending moves root to be the last child of the document,
				// after any trailing comments or processing instructions.
				this.doc.removeChild(this.root);
				
				this.doc.appendChild(this.root);
				
				return true;
			}
			catch(Exception err){
				return false;
			}
		}
		catch(Exception e){
			
			return false;
		}
		
		
		
	}
	
	/**
	 * Returns "" when no telephony service is available, otherwise whatever getDeviceId returns.
	 */
	public String ReadIME() {
		// 获取IMEI号
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		if (tm == null) {
			return "";
		} else {
			
			String imei = tm.getDeviceId();
			return imei;
		}
	}
	
	/**
	 * Formats the current time with the pattern yyyyMMddhhmmss in the default time zone and
	 * locale.
	 */
	public String ReadTimeStamp(){
		long time = System.currentTimeMillis(); 
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddhhmmss");//设置日期格式
		Date d1=new Date(time);
		return df.format(d1);
	}
	
	/**
	 * Returns today's date as yyyyMMdd followed by a counter kept in shared preferences under
	 * TAR_SEQ, and stores the counter plus one for the next call. For example, a stored 5 returns
	 * the date followed by "5" and saves 6; with nothing stored, the first result ends in 1.
	 */
	public String ReadSeq(){
		SharedPreferences sharedPreferences=context.getApplicationContext().getSharedPreferences("ReSTAndroidTsm", 0);
		long seq=1;
		try{
			seq = sharedPreferences.getLong("TAR_SEQ", 1);
		}
		catch(Exception e){
			e.printStackTrace();
		}

		SharedPreferences pre = context.getSharedPreferences("ReSTAndroidTsm",
				Context.MODE_PRIVATE);
		// 通过上面的实例化获取到编辑器
		SharedPreferences.Editor editor = pre.edit();
		// The pre-increment stores seq+1, and commit writes it synchronously; the --seq in the
		// return gives back the value that was read.
		editor.putLong("TAR_SEQ",++seq);
		editor.commit();
		
		long time = System.currentTimeMillis(); 
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");//设置日期格式
		Date d1=new Date(time);
		String date=df.format(d1);
		
		return date+Long.toString(--seq);
	}
	
	public String ReadMobileModel(){
		return android.os.Build.MODEL;
	}

	public String ReadMobileBrand(){
		return android.os.Build.BRAND;
	}
	
}
