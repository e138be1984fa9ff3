/*
 * Groups the values needed for one load operation, such as card id, random value, counter,
 * balance, amount and MAC1, as plain fields with getters and setters. Nothing links the fields to
 * each other; callers fill and read them as they need.
 */
package com.Dallelix.tsm;

/**
 * 交通联合 加载操作需要的参数集
 *
 */
public class TSMLoadInfo
{
	public String getCardID() {
		return CardID;
	}

	public void setCardID(String cardID) {
		this.CardID = cardID;
	}

	public String getRandom() {
		return Random;
	}

	public void setRandom(String random) {
		this.Random = random;
	}

	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		this.Count = count;
	}

	public int getBalance() {
		return balance;
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}

	public String getMAC1() {
		return MAC1;
	}

	public void setMAC1(String mAC1) {
		MAC1 = mAC1;
	}

	public byte getEncver() {
		return encver;
	}

	public void setEncver(byte encver) {
		this.encver = encver;
	}

	public byte getEncflag() {
		return encflag;
	}

	public void setEncflag(byte encflag) {
		this.encflag = encflag;
	}

	public String getHexString() {
		return hexString;
	}

	public void setHexString(String hexString) {
		this.hexString = hexString;
	}
	
	public int getValue() {
		return value;
	}
	
	public void setValue(int value) {
		this.value = value;
	}
	
	/**
	 * Fields are declared after the accessors; strings start empty and ints start at 0.
	 */
	private String CardID="";
	private String Random="";
	private int Count=0;//PSAM卡充值计数
	private int balance=0;//当前余额     
	private int value=0;
	private String MAC1="";
	/**
	 * encver and encflag have no initializer, so they are 0 until set.
	 */
	private byte encver;
	private byte encflag;
	/**
	 * Stored and returned as given; nothing here builds or parses it from the other fields.
	 */
	private String hexString = "";
	
}
