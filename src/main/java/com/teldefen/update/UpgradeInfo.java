/*
 * Mutable bean for one update entry, filled in by UpgradeXmlParser with one field per child tag of
 * an xml_update element. Unset strings stay null and unset ints stay 0.
 */
package com.teldefen.update;

public class UpgradeInfo {

	private String name;
	private String description;
	private String customerInfo;
	private String softwareVersion;
	private String time;
	private String hardwareVersion;
	/**
	 * Download location taken verbatim from the URL tag.
	 */
	private String url;
	/**
	 * Hex digest text from the MD5 tag, stored without trimming or case change.
	 */
	private String md5;
	/**
	 * Set from the FORCE tag; the parser stores 0 when the text is empty or a single space.
	 */
	private int force;
	/**
	 * Set from the MODE tag with the same blank-means-0 rule as force.
	 */
	private int mode;
    /**
     * Text of the FIXED_VERSION tag, stored as given.
     */
    private String fixedVersion;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getCustomerInfo() {
		return customerInfo;
	}
	public void setCustomerInfo(String customerInfo) {
		this.customerInfo = customerInfo;
	}
	public String getSoftwareVersion() {
		return softwareVersion;
	}
	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getHardwareVersion() {
		return hardwareVersion;
	}
	public void setHardwareVersion(String hardwareVersion) {
		this.hardwareVersion = hardwareVersion;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getMd5() {
		return md5;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	public int getForce() {
		return force;
	}
	public void setForce(int force) {
		this.force = force;
	}
	public int getMode() {
		return mode;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
    public String getFixedVersion() {
        return fixedVersion;
    }
    public void setFixedVersion(String fixedVersion) {
        this.fixedVersion = fixedVersion;
    }
	
	


}
