/*
 * Store profile kept through LitePal: names, logo and background images, a key, an address, a
 * phone number and two display toggles. Every field except storeId can be set, so the profile can
 * be refreshed and saved again under the same store.
 */
package cn.raldaro.lib.model.bean.store;

import org.litepal.crud.LitePalSupport;

public class ShopInfo extends LitePalSupport {
    /**
     * Has no setter; a new object keeps 0 here until it is filled by a LitePal query.
     */
    private long storeId;
    private String shopName;
    private String storeName;
    private String shopLogo;
    private String bgLogo;
    private String shopKey;
    private String address;
    private String tel;
    /**
     * Both toggles default to false on a new object, and LitePal persists them as columns like the
     * other fields.
     */
    private boolean isShowCompany;
    private boolean isShowLogo;

    public long getStoreId() {
        return storeId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public void setShopLogo(String shopLogo) {
        this.shopLogo = shopLogo;
    }

    public String getBgLogo() {
        return bgLogo;
    }

    public void setBgLogo(String bgLogo) {
        this.bgLogo = bgLogo;
    }

    public String getShopKey() {
        return shopKey;
    }

    public void setShopKey(String shopKey) {
        this.shopKey = shopKey;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public boolean isShowCompany() {
        return isShowCompany;
    }

    public void setShowCompany(boolean showCompany) {
        isShowCompany = showCompany;
    }

    public boolean isShowLogo() {
        return isShowLogo;
    }

    public void setShowLogo(boolean showLogo) {
        isShowLogo = showLogo;
    }
}
