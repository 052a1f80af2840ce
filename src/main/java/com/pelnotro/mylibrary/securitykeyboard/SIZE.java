/*
 * Holds two shared float height constants for the keyboard.
 */
package com.pelnotro.mylibrary.securitykeyboard;

public class SIZE {
    public static final float KEYBOARY_H =0.391f;// 高度
    public static final float KEYBOARY_T_H =0.053f;// 高度
}
