/*
 * Read-only holder of one device record: every field is a String written straight into the private
 * fields, since there are no setters and no constructor taking values. Each getter returns its
 * field unchanged, so any key missing from the reply leaves its getter returning null.
 */
package com.cylavel.xinghai.initdata;

/**
 * Gson target of the reply's "minipc" object.
 */
public class MiniPCEntity {
	private String memo;
	private String systemedition;
	private String status;
	private String updated;
	private String created;
	private String serialnum;
	private String manufacturer;
	private String name;
	private String userid;
	/**
	 * Kept as text. Nothing here parses or formats it, so callers that need a time must parse it
	 * themselves.
	 */
	private String lastlogindt;
	private String mac;
	private String type;
	private String version;

	public String getMemo() {
		return memo;
	}

	public String getSystemedition() {
		return systemedition;
	}

	public String getStatus() {
		return status;
	}

	public String getUpdated() {
		return updated;
	}

	public String getCreated() {
		return created;
	}

	public String getSerialnum() {
		return serialnum;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getName() {
		return name;
	}

	public String getUserid() {
		return userid;
	}

	public String getLastlogindt() {
		return lastlogindt;
	}

	public String getMac() {
		return mac;
	}

	public String getType() {
		return type;
	}

	public String getVersion() {
		return version;
	}
}
