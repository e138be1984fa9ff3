/*
 * Builds a sign message with tar_code 990200, a timestamp, vip_code and a sequence number, then
 * reads ret_code from the held elements without any server call.
 */
package com.Dallelix.util;

import android.content.Context;

public class TSMSignItem extends TSMBaseItem {

	public TSMSignItem(Context context) {
		super(context);
	}

	public String signRequest(String vip_code) {
		ReadIME();
		this.setIs_root("true");
		AppendBodyElement("tar_code", "990200");
		AppendBodyElement("timestamp", ReadTimeStamp());
		AppendBodyElement("vip_code", vip_code);
		AppendBodyElement("tar_seq_num", ReadSeq());

		getRootXML();
		return getBodyElement("ret_code");
	}

}
