/*
 * Role details that setRoleInfo copies from the game's map.
 */
package com.s.plugin.platform.model;

public class RoleInfo {

	public String serverId;
	public String roleName;
	public int roleLevel;
	public String userId;
	public String roleId;
}
