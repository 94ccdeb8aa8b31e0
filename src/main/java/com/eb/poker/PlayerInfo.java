/*
 * Holds one player record parsed from the API, and through nearly every setter mirrors each value
 * into GlobalState, so the rest of the app reads the latest server data from there. Setters are
 * called once per field during parsing. A few apply rules when copying to GlobalState, such as a
 * floor on the full-house bonus and keeping the first hand id. Defaults give a minimum version of
 * "0", a game id of "1", empty hint and rank text, and zero numbers when the server omits a field.
 */
package com.eb.poker;

public class PlayerInfo {

    /**
     * These contact and payment fields are public and also have setters; assigning them directly
     * skips the GlobalState copy that the setters make.
     */
    public String email;
    public String phoneNumber;
    public String fullName;
    public String address;
    public String city;
    public String country;
    public String paymentStatus;

    private String messageTitle;
    private String messageDesc;
    private String minVersion = "0";
    private String whoPlay;
    private String loginStatus;
    private String registration;
    private String mno;
    private String mdesc;
    private String sid;
    private String rankun = "";
    private String gameId = "1";
    private int netCredits;
    private int pCredits;
    private int mwrp;
    private int mwrd;
    private int fhBonus;
    private int bid;
    private int hid;
    private int mStatus;
    private int opId;
    private double mpo = 0.0;
    private double mpod = 0.0;
    private String hintTitle = "";
    private String hintMessage = "";
    private long rankAmount = 0;
    private long rank = 0;

    public String getMno() {
        return mno;
    }

    public void setMpod(double mpod) {
        GlobalState.setMpod(mpod);
    	this.mpod = mpod;
    }

	public void setMwrp(int mwrp) {
		this.mwrp = mwrp;
        GlobalState.setMwrp(mwrp);
	}

    public void setRankAmount(long rankAmount) {
        this.rankAmount = rankAmount;
    }

    public void setRankun(String rankun) {
        this.rankun = rankun;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMpo(double mpo) {
        GlobalState.setMpo(mpo);
    	this.mpo = mpo;
    }

	public void setMwrd(int mwrd) {
		this.mwrd = mwrd;
        GlobalState.setMwrd(mwrd);
	}

    public void setRank(long rank) {
        GlobalState.playerRank = rank;
        this.rank = rank;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
        // Integer.valueOf throws NumberFormatException on a non-numeric id such as "a1"; by then
        // the field is already set, but GlobalState.gameMode keeps its old value.
        GlobalState.gameMode = Integer.valueOf(gameId);
    }

    public String getMessageDesc() {
        return messageDesc;
    }

    public void setFhBonus(int fhBonus) {
        // GlobalState gets at least 10000: an fhBonus of 8000 stores 10000 globally but 8000 in
        // the field, while 12000 is stored as 12000 in both.
        GlobalState.fullHouseBonus = 10000;
        if(fhBonus>=10000) {GlobalState.fullHouseBonus = fhBonus;}
    	this.fhBonus = fhBonus;
    }

    public void setHintTitle(String hintTitle) {
        GlobalState.hintTitle = hintTitle;
        this.hintTitle = hintTitle;
    }

    public int getMStatus() {
        return mStatus;
    }

    /**
     * Returns the value it was given, so a caller can store and use it in one expression.
     */
    public int setNetCredits(int netCredits) {
        GlobalState.setNetCredits(netCredits);
        this.netCredits = netCredits;
        return netCredits;
    }

    public void setHintMessage(String hintMessage) {
        GlobalState.hintMessage = hintMessage;
        this.hintMessage = hintMessage;
    }

    public String getMdesc() {
        return mdesc;
    }

    public void setBid(int bid) {
        GlobalState.bid = bid;
    	this.bid = bid;
    }

    public void setRegistration(String registration) {
        GlobalState.registration = registration;
        this.registration = registration;
    }

    public void setOpId(int opId) {
        GlobalState.opId = opId;
        this.opId = opId;
    }

    public void setMno(String mno) {
		this.mno = mno;
        GlobalState.setMachineNo(mno);
	}

    public void setWhoPlay(String whoPlay) {
        GlobalState.setWhoPlay(whoPlay);
		this.whoPlay = whoPlay;
	}

    public void setPCredits(int pCredits) {
        GlobalState.setMachineCredits(pCredits);
    	this.pCredits = pCredits;
	}

    public void setMessageTitle(String messageTitle) {
        GlobalState.messageTitle = messageTitle;
        this.messageTitle = messageTitle;
    }

    public void setHid(int hid) {
        // The hand id is copied only while GlobalState.handId is 0; for example, hid 57 followed
        // by hid 60 leaves handId at 57, and a hid of 0 leaves the slot open.
        if (GlobalState.handId==0) {GlobalState.handId = hid;}
        this.hid = hid;
    }

    public void setMessageDesc(String messageDesc) {
        GlobalState.messageDesc = messageDesc;
        this.messageDesc = messageDesc;
    }

    public void setMStatus(int mStatus) {
    	this.mStatus = mStatus;
        GlobalState.machineStatus = mStatus;
    }

    public void setLoginStatus(String loginStatus) {
        GlobalState.loginStatus = loginStatus;
        this.loginStatus = loginStatus;
    }

    public void setSid(String sid) {
        GlobalState.setSessionId(sid);
		this.sid = sid;
	}

    public void setMdesc(String mdesc) {
    	this.mdesc = mdesc;
        GlobalState.machineDesc = mdesc;
    }

    public void setMinVersion(String minVersion) {
        GlobalState.minVersion = minVersion;
        this.minVersion = minVersion;
    }

    public void setFullName(String fullName) {
        GlobalState.fullName = fullName;
        this.fullName = fullName;
    }

    public void setPhoneNumber(String phoneNumber) {
        GlobalState.phoneNumber = phoneNumber;
    	this.phoneNumber = phoneNumber;
    }

    public void setEmail(String email) {
        GlobalState.email = email;
        this.email = email;
    }

    public void setAddress(String address) {
        GlobalState.address = address;
        this.address = address;
    }

    public void setCity(String city) {
        GlobalState.city = city;
        this.city = city;
    }

    public void setCountry(String country) {
        GlobalState.country = country;
    	this.country = country;
    }

    public void setPaymentStatus(String paymentStatus) {
        GlobalState.paymentStatus = paymentStatus;
        this.paymentStatus = paymentStatus;
    }
}
