/*
 * Holds the fields read from one card as plain values: codes, flags, identifiers and dates as
 * strings, and deposit and balances as ints. There is no logic beyond getters and setters, so
 * nothing is checked or converted on the way in or out. Every string starts empty and Deposit and
 * balance start at 0, while OddBalance and EventBlance start at -1, so a caller that reads before
 * setting gets those defaults.
 */
package com.Dallelix.tsm;

public class TSMCardInfo
{
	private String ownCode="";//拥有方编码，'00'系统级
	private String cityCode="";//城市代码+'00' 8040地方系统卡
	private String industryCode="";// 行业系统编号 F1 普通金融联名卡  02 交通一卡通  FF圈存卡
	private String Reserve="";//保留位 0000 00000000
	private String UsedFlag="";// 使用标志位  1 未使用  0 已使用
	private String AppVer="";//应用版本 2 非金融   3 金融
	private String UnionFlag="";//联合使用标志 8个标志位
	private String CardId="";//城市代码+流水号9位  8040 00101234567
	private String FaceID="";//卡片硬件编号 
	private String CardAsn="";//卡片Asn号
	private String StartDate="";//领取日 外码发卡日
	private String ExpireDate="";//到期日
	private String CardType="";//卡类型 
	/**
	 * Amounts are held as plain ints with no unit conversion; a value is stored exactly as the
	 * setter receives it.
	 */
	private int Deposit=0;//  押金    
	private int balance=0;//  当前金额
	/**
	 * Kept as a string here, set and read only through setSak and getSak.
	 */
	private String sak="";
	/**
	 * Starts at -1 rather than 0 like balance and Deposit, so getOddBalance returns -1 until
	 * setOddBalance has been called.
	 */
	private int OddBalance=-1;
	/**
	 * Same -1 starting value as OddBalance; getEventBlance returns -1 until setEventBlance is
	 * called.
	 */
	private int EventBlance=-1;
	
	
	public String getOwnCode() {
		return ownCode;
	}
	public void setOwnCode(String ownCode) {
		this.ownCode = ownCode;
	}
	public String getCityCode() {
		return cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	public String getIndustryCode() {
		return industryCode;
	}
	public void setIndustryCode(String industryCode) {
		this.industryCode = industryCode;
	}



	public String getUsedFlag() {
		return UsedFlag;
	}
	public void setUsedFlag(String usedFlag) {
		UsedFlag = usedFlag;
	}
	public String getAppVer() {
		return AppVer;
	}
	public void setAppVer(String appVer) {
		AppVer = appVer;
	}
	public String getUnionFlag() {
		return UnionFlag;
	}
	public void setUnionFlag(String unionFlag) {
		UnionFlag = unionFlag;
	}
	/**
	 * The accessor names use "CardID" while the field is CardId; both accessor names refer to this
	 * one field.
	 */
	public String getCardID() {
		return CardId;
	}
	public void setCardID(String cardid) {
		CardId = cardid;
	}
	public String getStartDate() {
		return StartDate;
	}
	public void setStartDate(String startDate) {
		StartDate = startDate;
	}
	public String getExpireDate() {
		return ExpireDate;
	}
	public void setExpireDate(String expireDate) {
		ExpireDate = expireDate;
	}
	public String getReserve() {
		return Reserve;
	}
	public void setReserve(String reserve) {
		Reserve = reserve;
	}
	public int getDeposit() {
		return Deposit;
	}
	public void setDeposit(int deposit) {
		Deposit = deposit;
	}
	public int getBalance() {
		return balance;
	}
	public void setBalance(int balance) {
		this.balance = balance;
	}
	public String getCardType() {
		return CardType;
	}
	public void setCardType(String cardType) {
		CardType = cardType;
	}
	public String getSak() {
		return sak;
	}
	public void setSak(String sak) {
		this.sak = sak;
	}
	public int getOddBalance() {
		return OddBalance;
	}
	public void setOddBalance(int oddBalance) {
		OddBalance = oddBalance;
	}
	public int getEventBlance() {
		return EventBlance;
	}
	public void setEventBlance(int eventBlance) {
		EventBlance = eventBlance;
	}
	public String getFaceID() {
		return FaceID;
	}
	public void setFaceID(String faceID) {
		FaceID = faceID;
	}
	public String getCardAsn() {
		return CardAsn;
	}
	public void setCardAsn(String cardAsn) {
		CardAsn = cardAsn;
	}
	
	
}
