/*
 * Carries one purchase from the game into AkSDK.pay, which hands it to the plugin on the UI
 * thread. After a successful payment, AkSDK.sendPaySuccess reads the order id and the game bill
 * back out of it for result code 10. It holds only what the setters put in, so unset text fields
 * read null and unset numbers read 0, including a price of 0.0.
 */
package cc.sylerel.openapi.framework.model;

/**
 * Payment data passed from the game to the SDK; the SDK adds the order id and the pay flags it
 * gets from the server. Plain values, no validation.
 */
public class AkPayParam {
    private String mCpBill;
    private String mProductId;
    private String mProductName;
    private String mProductDesc;
    private String mServerId;
    private String mServerName;
    private String mRoleId;
    private String mRoleName;
    private int mRoleLevel;
    /**
     * A float holds most decimal amounts only approximately; 0.1, for example, is kept as the
     * nearest binary value, so take care when comparing or formatting it.
     */
    private float mPrice;
    private String mExtension;
    private String mOrderID;
    private String mOldPayType;
    private String mPayType;
    /**
     * Both flags are ints that read 0 until they are set.
     */
    private int mIs_dkm_pay;
    private int mPartner_out;

    /**
     * 游戏订单号
     */
    public String getCpBill() {
        return mCpBill;
    }

    /**
     * Sent back as "cp_bill" with the pay result, and left out of that data when null, like the
     * order id.
     */
    public void setCpBill(String cpBill) {
        mCpBill = cpBill;
    }

    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }

    public String getProductName() {
        return mProductName;
    }

    public void setProductName(String productName) {
        mProductName = productName;
    }

    public String getProductDesc() {
        return mProductDesc;
    }

    public void setProductDesc(String productDesc) {
        mProductDesc = productDesc;
    }

    public String getServerId() {
        return mServerId;
    }

    public void setServerId(String serverId) {
        mServerId = serverId;
    }

    public String getServerName() {
        return mServerName;
    }

    public void setServerName(String serverName) {
        mServerName = serverName;
    }

    public String getRoleId() {
        return mRoleId;
    }

    public void setRoleId(String roleId) {
        mRoleId = roleId;
    }

    public String getRoleName() {
        return mRoleName;
    }

    public void setRoleName(String roleName) {
        mRoleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        mRoleLevel = roleLevel;
    }

    /**
     * 金额（元）
     */
    public float getPrice() {
        return mPrice;
    }

    public void setPrice(float price) {
        mPrice = price;
    }

    /**
     * 透传参数
     */
    public String getExtension() {
        return mExtension;
    }

    public void setExtension(String extension) {
        mExtension = extension;
    }

    /**
     * SDK订单号，下单成功后才有值
     */
    public String getOrderID() {
        return mOrderID;
    }

    /**
     * sendPaySuccess sends this under "order_id". org.json drops a key whose value is null, so
     * while this is unset the game's result data has no order_id at all.
     */
    public void setOrderID(String orderID) {
        mOrderID = orderID;
    }

    /**
     * 上次选择的支付方式，非空时跳过支付方式选择
     */
    public String getOldPayType() {
        return mOldPayType;
    }

    public void setOldPayType(String oldPayType) {
        mOldPayType = oldPayType;
    }

    /**
     * Nothing sets this, so it is always null.
     */
    public String getPayType() {
        return mPayType;
    }

    public int getIs_dkm_pay() {
        return mIs_dkm_pay;
    }

    public void setIs_dkm_pay(int is_dkm_pay) {
        mIs_dkm_pay = is_dkm_pay;
    }

    public int getPartner_out() {
        return mPartner_out;
    }

    public void setPartner_out(int partner_out) {
        mPartner_out = partner_out;
    }
}
