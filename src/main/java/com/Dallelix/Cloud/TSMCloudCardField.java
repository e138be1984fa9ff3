/*
 * Holds one named field with a description and an untyped value, which is read back as a string or
 * an int by checking the value's runtime type.
 */
package com.Dallelix.Cloud;

public class TSMCloudCardField {

	private String Name="";
	private Object Value="";
	private String Desc="";

	public String getName() {
		return this.Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public String getDesc() {
		return this.Desc;
	}

	public void setDesc(String desc) {
		this.Desc = desc;
	}
	
	/**
	 * Returns the value itself if it is a String, or its decimal text if it is an Integer; any
	 * other type, including null, gives null.
	 */
	public String getString(){
		String res=null;
		if (this.Value instanceof String)
			res = (String) this.Value;
		else if (this.Value instanceof Integer)
			res = this.Value.toString();
		return res;
	}
	
	/**
	 * Returns the Integer value, or 0 for any other type, so this never returns null.
	 */
	public Integer getInt(){
		int res=0;
		if (this.Value instanceof Integer)
			res = (Integer) this.Value;
		return res;
	}

	public void setValue(Object value) {
		this.Value=value;
	}
}
