package net.ixtalor.app.lcyc.versionchecklib.core.http;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * <p>描述：用于管理请求参数的类</p>
 */
public class HttpParams extends LinkedHashMap<String, Object> implements Serializable {
}
