/*
 * Carries one ride order as the screens read it: number, kind, status, money and distance figures,
 * creation time, plate number, start and end places, and the assigned driver. The nested Place and
 * Driver types are also Serializable. Serializing an order writes the objects in these fields too,
 * so a non-serializable value there would make it fail with NotSerializableException.
 */
package net.ixtalor.app.lcyc.model;

import java.io.Serializable;

/**
 * 订单
 * status: -2 已取消，0 待出发（driver 为空时正在呼叫司机），1 进行中，2 待支付，3 已完成，4 已支付
 * 金额以分为单位，里程以米为单位
 */
public class NewOrderModel implements Serializable {
    private String orderNo;
    /** driving 代驾，chartered 专车 */
    private String type;
    /**
     * Kept as a plain int, so setStatus stores any value, including one outside the listed codes.
     */
    private int status;
    /** 乘客是否已评价，0 未评价 */
    private int passengerEvaluateFlag;
    /**
     * Whole cents: 3650 reads as 36.50 once divided by 100.
     */
    private int amount;
    /**
     * Whole metres: 12500 reads as 12.5 km once divided by 1000.
     */
    private int mileage;
    /**
     * Also in cents, per the class rule on amounts, as is costElse below.
     */
    private int mileageAmount;
    private int costElse;
    /**
     * Kept as the text received; nothing in this class parses it.
     */
    private String createTime;
    /** 车牌号 */
    private String platNo;
    /**
     * Both places use the same Place shape and stay null until set.
     */
    private Place origin;
    private Place site;
    /** 接单司机，未接单时为空 */
    private Driver driver;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPassengerEvaluateFlag() {
        return passengerEvaluateFlag;
    }

    public void setPassengerEvaluateFlag(int passengerEvaluateFlag) {
        this.passengerEvaluateFlag = passengerEvaluateFlag;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getMileage() {
        return mileage;
    }

    public void setMileage(int mileage) {
        this.mileage = mileage;
    }

    public int getMileageAmount() {
        return mileageAmount;
    }

    public void setMileageAmount(int mileageAmount) {
        this.mileageAmount = mileageAmount;
    }

    public int getCostElse() {
        return costElse;
    }

    public void setCostElse(int costElse) {
        this.costElse = costElse;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPlatNo() {
        return platNo;
    }

    public void setPlatNo(String platNo) {
        this.platNo = platNo;
    }

    public Place getOrigin() {
        return origin;
    }

    public void setOrigin(Place origin) {
        this.origin = origin;
    }

    public Place getSite() {
        return site;
    }

    public void setSite(Place site) {
        this.site = site;
    }

    /**
     * Check for null before reading mobile, name or score, since an order with no driver yet
     * carries none.
     */
    public Driver getDriver() {
        return driver;
    }

    public void setDriver(Driver driver) {
        this.driver = driver;
    }

    /**
     * 出发地或目的地，与下单时提交的字段相同
     */
    public static class Place implements Serializable {
        private String address;
        /**
         * Longitude and latitude default to 0 when unset, which is itself a valid point, so a
         * missing value can't be told apart from one at 0,0.
         */
        private double longitude;
        private double latitude;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }
    }

    /**
     * 司机
     */
    public static class Driver implements Serializable {
        private String mobile;
        private String name;
        /** 评分，0-5 */
        private double score;

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Stored and returned unchanged; any rounding for display is left to the caller.
         */
        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }
    }
}
