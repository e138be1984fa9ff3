/*
 * Builds XML request messages and sends them through one shared TSMCloudRequest. Each request
 * method follows the same order: it calls reLoadCommItemValue, appends its body elements,
 * serialises them with getRootXML and sends the text with TsmServlet.request. It then loads the
 * reply with setRootXml, so that getBodyElement can read the reply's ret_code. A null or empty
 * reply raises IOException instead of returning a code.
 */
package com.Dallelix.util;

import android.content.Context;

import com.Dallelix.Cloud.TSMCloudRequest;
import com.Dallelix.tsm.TSMCardInfo;
import com.Dallelix.tsm.TSMLoadInfo;

import java.io.IOException;

public class TSMRequestItem extends TSMBaseItem {

	/**
	 * Static, so every instance sends through the same object; each constructor call replaces it
	 * for all existing instances, pointing them at the newest list_url.
	 */
	public static TSMCloudRequest TsmServlet = null;

	public TSMRequestItem(Context context, String list_url) {
		super(context);
		TsmServlet = new TSMCloudRequest(list_url);
	}

	/**
	 * Sends a fixed tar_code 990103 with the vip_code and returns ret_code from the reply; because
	 * the reply replaces the held XML, its other elements stay readable through getBodyElement
	 * afterwards.
	 */
	public String SyncTimeRequest(String vip_code) throws IOException {

		reLoadCommItemValue();
		AppendBodyElement("vip_code", vip_code);
		AppendBodyElement("tar_code", "990103");

		String sText = getRootXML();
		String rText = TsmServlet.request(sText);

		// Null and empty replies are handled alike: both throw, and setRootXml is skipped, so the
		// held message is not replaced by the reply.
		if (rText == null || rText.equals("")) {
			IOException e = new IOException("Get return data from server failed!");
			throw e;
		} else {
			setRootXml(rText);
			return getBodyElement("ret_code");
		}

	}

	/**
	 * Sends an order carrying the card fields from cardinfo, addvalue as card_fee, and the phone
	 * number and timestamp read through the base class; an empty reply throws the same IOException
	 * as SyncTimeRequest.
	 */
	public String OrderRequest(String tar_code, String tar_seq_num, String vip_code, TSMCardInfo cardinfo, int addvalue,
			String terminal_no, String order_type, String third_order_no) throws IOException {

		reLoadCommItemValue();
		AppendBodyElement("tar_code", tar_code);
		AppendBodyElement("tar_seq_num", tar_seq_num);
		AppendBodyElement("vip_code", vip_code);
		AppendBodyElement("card_asn", cardinfo.getCardAsn());
		AppendBodyElement("card_no", cardinfo.getCardID());
		AppendBodyElement("card_type", cardinfo.getCardType());
		// The int becomes decimal text by concatenation, e.g. 500 is sent as "500".
		AppendBodyElement("card_fee", "" + addvalue);
		AppendBodyElement("terminal_no", terminal_no);
		AppendBodyElement("phone_num", getPhone_num());
		AppendBodyElement("timestamp", ReadTimeStamp());
		AppendBodyElement("order_type", order_type);
		AppendBodyElement("third_order_no", third_order_no);

		getRootXML();

		String sText = getRootXML();
		String rText = TsmServlet.request(sText);

		if (rText == null || rText.equals("")) {
			IOException e = new IOException("Get return data from server failed!");
			throw e;
		} else {
			setRootXml(rText);
			return getBodyElement("ret_code");
		}

	}

	/**
	 * Besides the card fields, this request carries values from loadinfo (random number, amount,
	 * key version, algorithm index, MAC1 and transaction count) and the device model read through
	 * the base class.
	 */
	public String LoadRequest(String tar_code, String tar_seq_num, String vip_code, TSMCardInfo cardinfo,
			TSMLoadInfo loadinfo, String host_date, String host_time, String terminal_no, String order_no,
			String key_tag, String trade_type, String account_no, String operate_mode, String payment_type,
			String payment_trade_id) throws IOException {

		reLoadCommItemValue();

		AppendBodyElement("tar_code", tar_code);
		AppendBodyElement("tar_seq_num", tar_seq_num);
		AppendBodyElement("vip_code", vip_code);
		AppendBodyElement("card_asn", cardinfo.getCardID());
		AppendBodyElement("card_no", cardinfo.getFaceID());
		AppendBodyElement("card_type", cardinfo.getCardType());
		AppendBodyElement("rnd_number_2", loadinfo.getRandom());
		AppendBodyElement("card_old_bal", "" + cardinfo.getBalance());
		AppendBodyElement("card_fee", "" + loadinfo.getValue());
		AppendBodyElement("trade_type", trade_type);
		AppendBodyElement("key_version", TSMCommon.IntToString(loadinfo.getEncver(), 2));
		AppendBodyElement("arith_index", TSMCommon.IntToString(loadinfo.getEncflag(), 2));
		AppendBodyElement("com_mac", "" + loadinfo.getMAC1());
		AppendBodyElement("host_date", "" + host_date);
		AppendBodyElement("host_time", "" + host_time);
		AppendBodyElement("terminal_no", terminal_no);
		AppendBodyElement("order_no", order_no);
		AppendBodyElement("key_tag", key_tag);
		AppendBodyElement("account_no", account_no);
		AppendBodyElement("operate_mode", operate_mode);
		AppendBodyElement("phone_model", ReadMobileModel());
		AppendBodyElement("payment_type", payment_type);
		AppendBodyElement("payment_trade_id", payment_trade_id);
		// The transaction count goes through TSMCommon.IntToHexString with width 4, unlike
		// key_version and arith_index, which use IntToString with width 2.
		AppendBodyElement("card_trade_no", TSMCommon.IntToHexString(loadinfo.getCount(), 4));

		String sText = getRootXML();
		String rText = TsmServlet.request(sText);

		if (rText == null || rText.equals("")) {
			IOException e = new IOException("Get return data from server failed!");
			throw e;
		} else {
			setRootXml(rText);
			return getBodyElement("ret_code");
		}

	}

	/**
	 * Sends tac as cipher_text, and card_fee and balance as decimal text, together with the ids of
	 * the transaction.
	 */
	public String PostTacRequest(String tar_code, String tar_seq_num, String vip_code, String terminal_no,
			String card_asn, int card_fee, String tac, int balance) throws IOException {

		reLoadCommItemValue();

		AppendBodyElement("tar_code", tar_code);
		AppendBodyElement("tar_seq_num", tar_seq_num);
		AppendBodyElement("vip_code", vip_code);
		AppendBodyElement("terminal_no", terminal_no);
		AppendBodyElement("card_asn", card_asn);
		AppendBodyElement("card_fee", "" + card_fee);
		AppendBodyElement("cipher_text", tac);
		AppendBodyElement("balance", "" + balance);

		String sText = getRootXML();
		String rText = TsmServlet.request(sText);

		if (rText == null || rText.equals("")) {
			IOException e = new IOException("Get return data from server failed!");
			throw e;
		} else {
			setRootXml(rText);
			return getBodyElement("ret_code");
		}

	}

}
