/*
 * Wraps an Android NFC tag, using IsoDep when the tag supports it and raw NfcA otherwise, and
 * sends each call to whichever one is set. Over NfcA, connect asks the card for its ATS and
 * transceive adds a two-byte block head whose first byte alternates between 0x0A and 0x0B, then
 * strips two bytes from each reply. The static get captures ATQA and SAK into static fields shared
 * by every instance, so getAtqa and getSak report the tag most recently passed to get. Callers go
 * through get, then connect, then transceive, then close.
 */
package com.Dallelix.tsm;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.os.RemoteException;

import com.Dallelix.util.TSMCommon;

import java.io.IOException;
import java.util.Arrays;

public final class TSMJerryNfcA {
	
	private IsoDep isodep = null;
	private NfcA nfca = null;
	/**
	 * Static, so each call to get overwrites these for all instances; the constructor alone never
	 * sets them.
	 */
	private static short sak;
	private static byte[] atqa;
	private String ats = null;
	/**
	 * Per instance and used only on the NfcA path: transceive flips the first byte after each
	 * exchange, so successive frames carry 0x0A, 0x0B, 0x0A and so on.
	 */
	private byte[] head = {0x0A, 0x00};//块头,首字节在0x0A和0x0B之间交替

	public TSMJerryNfcA(Tag tag) throws RemoteException {
		// IsoDep.get returns null for a tag without IsoDep; only then is NfcA tried, so at most
		// one of the two fields is non-null.
		isodep = IsoDep.get(tag);
		if(isodep == null)
			nfca = NfcA.get(tag);
	}
	
	public void close() throws IOException{
		if(nfca != null)
			nfca.close();
		else if(isodep != null)
			isodep.close();
	}
	
	public void connect() throws IOException{
		if(nfca != null){
			nfca.connect();
			byte[] ret = nfca.transceive(new byte[]{(byte)0xE0,(byte)0x80});//发送获取ATS指令
			// Only the NfcA path stores an ATS; after an IsoDep connect getAts stays null.
			setAts(TSMCommon.bytesToHexString(ret));
		}
		else if(isodep != null) 
			isodep.connect();
	}
	public void halt() throws IOException{}
	
	public static TSMJerryNfcA get(Tag tag){
		TSMJerryNfcA tagKey;
		NfcA mynfca = NfcA.get(tag);
		// These are read from a separate NfcA handle before the instance is built, which is why
		// they live in static fields rather than the instance.
		atqa = mynfca.getAtqa();
		sak = mynfca.getSak();
		tagKey = null;
		try {
			// If construction throws, the exception is printed and get returns null.
			tagKey = new TSMJerryNfcA(tag);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return tagKey;
	}
	
	public byte[] getAtqa(){
		return atqa;
	}
	
	/**
	 * Returns -1 when neither technology was found, the same fallback used by getTimeout.
	 */
	public int getMaxTransceiveLength(){
		if(nfca != null)
			return nfca.getMaxTransceiveLength();
		else if(isodep != null)
			return isodep.getMaxTransceiveLength();
		else
			return -1;
	}
	
	public short getSak(){
		return sak;
	}
	public Object getTag(){
		if(nfca != null)
			return nfca;
		else if(isodep != null)
			return isodep;
		else
			return null;
	}
	public int getTimeout(){
		if(nfca != null)
			return nfca.getTimeout();
		else if(isodep != null)
			return isodep.getTimeout();
		else
			return -1;
	}
	public boolean isConnected(){
		if(nfca != null)
			return nfca.isConnected();
		else if(isodep != null)
			return isodep.isConnected();
		else
			return false;
	}
	public void setTimeout(int timeout){
		if(nfca != null)
			nfca.setTimeout(timeout);
		else if(isodep != null)
			isodep.setTimeout(timeout);
	}
	public byte[] transceive(byte[] data) throws IOException{
		byte[] ret = null;
		if(nfca != null){		
			byte[] newdata = TSMCommon.byteMerger(head, data);
			byte[] retdata = nfca.transceive(newdata);
			// The toggle runs only after nfca.transceive returns; if it throws, head keeps its
			// byte and the next frame reuses it.
			if(head[0] == 0x0A)
				head[0] = 0x0B;
			else
				head[0] = 0x0A;
			// Drops the two-byte block head from the reply, so a reply shorter than two bytes
			// makes copyOfRange throw.
			ret = Arrays.copyOfRange(retdata, 2, retdata.length);
		}else if(isodep != null){
			ret = isodep.transceive(data);
		}
		return ret;
	}
	
	/**
	 * Sends the decoded APDU straight through nfca with no block head and without toggling head;
	 * on IOException the trace is printed and null is returned.
	 */
	public String TSM_ExecuteApdu2(String apdustr){//非接触式指令
		byte[] apdu = TSMCommon.hexStringToBytes(apdustr);
		String ret = null;
	    try
	    {	        
	        byte[] response = nfca.transceive(apdu);
	        ret = TSMCommon.bytesToHexString(response);
	    }
	    catch (IOException e)
	    {
	        e.printStackTrace();	       
	    } 	
		return ret;
	}
	public String getAts() {
		return ats;
	}
	private void setAts(String ats) {
		this.ats = ats;
	}
	

}
