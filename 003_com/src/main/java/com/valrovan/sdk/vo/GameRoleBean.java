/*
 * Carries one role report from the game to the channel platform. SdkAgent.setRoleData keeps the
 * latest bean as its current role and hands it to the platform, and valroVanCharge copies this
 * bean's role name and server id into each order body. No setter checks its value, and every field
 * starts null and stays null until set.
 */
package com.valrovan.sdk.vo;

/**
 * A game role as the game reports it (create role, level up, enter server); every value is a
 * string.
 */
public class GameRoleBean {
	private String type;
	private String roleid;
	/**
	 * Goes into each order as role_name, taken from the last role reported before the charge.
	 */
	private String rolename;
	private String level;
	private String sex;
	/**
	 * Goes into each order as server_id, beside the role name.
	 */
	private String server_id;
	private String server_name;
	private String balance;
	private String partyname;
	private String sword;
	private String mount;
	private String vip;
	private String channel;
	private String roleCreateTime;
	private String ext;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRoleid() {
		return roleid;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public String getRolename() {
		return rolename;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getServer_id() {
		return server_id;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}

	public String getServer_name() {
		return server_name;
	}

	public void setServer_name(String server_name) {
		this.server_name = server_name;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setPartyname(String partyname) {
		this.partyname = partyname;
	}

	public void setSword(String sword) {
		this.sword = sword;
	}

	public void setMount(String mount) {
		this.mount = mount;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setRoleCreateTime(String roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}
}
