/*
 * Holds one game role's data for reporting: server id and name, role id and name, level, and
 * level-up and creation times. Each field has a plain getter and setter with no checks, so nulls
 * and any time format pass through unchanged, and toString prints every field on its own labelled
 * line.
 */
package cc.sylerel.openapi.framework.model;

public class AkRoleParam {
    private String mServerId;
    private String mServerName;
    private String mRoleId;
    private String mRoleName;
    /**
     * The only numeric field; it stays 0 until setRoleLevel is called.
     */
    private int mRoleLevel;
    /**
     * Both time fields are kept as text in whatever form the caller passes.
     */
    private String mRoleLevelTime;
    private String mRoleCreateTime;

    /**
     * 角色所在服务器ID
     */
    public String getServerId() {
        return mServerId;
    }

    public void setServerId(String serverId) {
        mServerId = serverId;
    }

    /**
     * 角色所在服务器名称
     */
    public String getServerName() {
        return mServerName;
    }

    public void setServerName(String serverName) {
        mServerName = serverName;
    }

    /**
     * 角色ID
     */
    public String getRoleId() {
        return mRoleId;
    }

    public void setRoleId(String roleId) {
        mRoleId = roleId;
    }

    /**
     * 角色名称
     */
    public String getRoleName() {
        return mRoleName;
    }

    public void setRoleName(String roleName) {
        this.mRoleName = roleName;
    }

    /**
     * 角色等级
     */
    public int getRoleLevel() {
        return mRoleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.mRoleLevel = roleLevel;
    }

    /**
     * 角色创建时间
     */
    public void setRoleCreateTime(String roleCreateTime) {
        mRoleCreateTime = roleCreateTime;
    }

    public String getRoleCreateTime() {
        return mRoleCreateTime;
    }

    /**
     * 角色等级提升时间
     */
    public void setRoleLevelTime(String roleLevelTime) {
        this.mRoleLevelTime = roleLevelTime;
    }

    public String getRoleLevelTime() {
        return mRoleLevelTime;
    }

    @Override
    public String toString() {
        // Unset string fields print as "null"; e.g. a new object shows serverId=null and
        // roleLevel=0.
        return "AkRoleParam [,\n"
                + "服务器ID，字符串类型:\n  serverId=" + mServerId + ",\n"
                + "服务器名称，字符串类型:\n  serverName=" + mServerName + ",\n"
                + "角色ID，字符串类型:\n  roleId=" + mRoleId + ",\n"
                + "角色名字，字符串类型:\n  roleName=" + mRoleName + ",\n"
                + "角色等级, int类型:\n  roleLevel=" + mRoleLevel + ",\n"
                + "角色创建时间,字符串类型:\n  roleCreateTime=" + mRoleCreateTime + ",\n"
                + "角色升级时间,字符串类型:\n  roleLevelTime=" + mRoleLevelTime + ",\n"
                + "]";
    }
}
