/*
 * Keeps an ordered list of card fields that can be added, cleared, counted, and looked up by name
 * or by position.
 */
package com.Dallelix.Cloud;

import java.util.ArrayList;
import java.util.List;

public class TSMCloudRetItemInfo {

	private List<TSMCloudCardField> fields;
	
	public TSMCloudRetItemInfo(){
		this.fields=new ArrayList<TSMCloudCardField>();
	}
	public void Clear(){
		this.fields.clear();
	}
	
	public void Add(TSMCloudCardField field){
		this.fields.add(field);
	}
	
	public int Count(){
		return this.fields.size();
	}
	
	/**
	 * A linear scan that returns the first field whose name equals fieldname, or null if none
	 * matches; with duplicate names, the later fields cannot be reached by name.
	 */
	public TSMCloudCardField getField(String fieldname){
		int i=0;
		TSMCloudCardField field=null;
		
		for (i=0;i<this.fields.size();i++){
			if (this.fields.get(i).getName().equals(fieldname)){
				field=this.fields.get(i);
				break;
			}
		}
		return field;
	}
	
	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to Count()-1.
	 */
	public TSMCloudCardField getField(int index){ 
		return this.fields.get(index);
	}
}
