/*
 * Mutable record of an account's credentials, tokens, FTP settings and status flags, all kept as
 * strings with one getter and setter per field. The constructor fills every field with an empty
 * string, so getters return non-null values until a setter is passed null. Nothing is validated or
 * derived; each value passes through unchanged.
 */
package com.TALVIBEX.smartphone.pojo;

public class Site{
	private String username;
	private String email;
	private String password;
	private String access_token;
	private String mac_key;
	private String created_at;
    private String c_name;
    private String ch_id;
    private String ftp_url;
    private String ftp_acc;
    private String ftp_pas;
    private String active;
    /**
     * Read and written through getNew and setNew, whose names do not match the field.
     */
    private String new_state;
    private String status;
    private String time_zone;
    
	/**
	 * Empty strings instead of null let fields be concatenated or compared without null checks;
	 * email is assigned last, but the order has no effect.
	 */
	public Site(){
		username = "";
		this.password="";
		this.access_token="";
		this.mac_key="";
		this.created_at="";
		this.c_name = "";
		this.ch_id = "";
		this.ftp_url = "";
		this.ftp_acc = "";
		this.ftp_pas = "";
		this.active = "";
		this.new_state = "";
		this.status = "";
		this.email = "";
		this.time_zone = "";
		
	}
	
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	
	public String getPassword() {
		return password;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Accessors are camel-cased while the fields keep underscores, so access_token is reached
	 * through getAccessToken and setAccessToken.
	 */
	public String getAccessToken() {
		return access_token;
	}

	public void setAccessToken(String access_token) {
		this.access_token = access_token;
	}
	
	public String getMacKey() {
		return mac_key;
	}

	public void setMacKey(String mac_key) {
		this.mac_key = mac_key;
	}


	public String getCreatedAt() {
		return created_at;
	}
	
	public void setCreatedAt(String created_at) {
		this.created_at = created_at;
	}

	public String getCName() {
		return c_name;
	}
	
	public void setCName(String c_name) {
		this.c_name = c_name;
	}
	
	public String getChID() {
		return ch_id;
	}
	
	public void setChID(String ch_id) {
		this.ch_id = ch_id;
	}
	
	public String getFTPUrl() {
		return ftp_url;
	}
	
	public void setFTPUrl(String ftp_url) {
		this.ftp_url = ftp_url;
	}
	
	public String getFTPAcc() {
		return ftp_acc;
	}
	
	public void setFTPAcc(String ftp_acc) {
		this.ftp_acc = ftp_acc;
	}
	
	public String getFTPPas() {
		return ftp_pas;
	}
	
	public void setFTPPas(String ftp_pas) {
		this.ftp_pas = ftp_pas;
	}
	
	public String getActive() {
		return active;
	}
	
	public void setActive(String active) {
		this.active = active;
	}
	
	public String getNew() {
		return new_state;
	}
	
	public void setNew(String new_state) {
		this.new_state= new_state;
	}
	
	public String getStatus() {
		return status;
	}
	
	public void setStatus(String status) {
		this.status= status;
	}

	public String getEmail() {
		return email;
	}
	
	public void setEmail(String email) {
		this.email= email;
	}	
	
	/**
	 * Unlike the other accessors, this pair keeps an underscore in its name.
	 */
	public String getTime_Zone() {
		return time_zone;
	}
	
	public void setTime_Zone(String time_zone) {
		this.time_zone = time_zone;
	}

	/**
	 * Concatenates all fifteen fields. It starts with new_state, labelled "new", and status rather
	 * than following declaration order, and ends with time_zone and active.
	 */
	@Override
	public String toString() {
		return "Site [new= " + new_state + ", status=" + status +", username=" + username +
				", email=" + email + ", password=" + password + ", access_token="
				+ access_token + ", mac_key=" + mac_key + ", created_at="
				+ created_at + ", c_name=" + c_name + ", ch_id=" + ch_id
				+ ", ftp_url=" + ftp_url + ", ftp_acc=" + ftp_acc + ", ftp_pas="
				+ ftp_pas + ", time_zone=" + time_zone + ", active=" + active + "]";
	}
}
