/*
 * Lists the three request methods, POST, GET and POSTJSON, as enum constants.
 */
package net.ixtalor.app.lcyc.versionchecklib.core.http;

/**
 * 请求方式枚举类
 */

public enum HttpRequestMethod {
    POST,GET,POSTJSON
}
