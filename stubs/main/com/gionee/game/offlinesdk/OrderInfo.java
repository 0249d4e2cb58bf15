/*
 * Stand-in for the Amigo (Gionee) offline game SDK: one order (total fee in yuan, as text).
 */
package com.gionee.game.offlinesdk;

public class OrderInfo {
    public String cpOrderNum;
    public String productName;
    public String totalFee;
    public String userId;

    public void setCpOrderNum(String cpOrderNum) {
        this.cpOrderNum = cpOrderNum;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
