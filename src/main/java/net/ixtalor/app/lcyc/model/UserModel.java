/*
 * Holds the user's id, mobile number and an optional nested Info with alias and head image
 * address. Both types are Serializable so the user can be stored or passed as one object.
 */
package net.ixtalor.app.lcyc.model;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserModel implements Serializable {
    private String id;
    private String mobile;
    /** 昵称和头像，未设置时为空 */
    private Info info;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * May return null, so check it before calling getAlias or getHead.
     */
    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public static class Info implements Serializable {
        /** 昵称 */
        private String alias;
        /** 头像地址 */
        private String head;

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }
    }
}
