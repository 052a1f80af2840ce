/*
 * An insertion-ordered, serializable map from header names to header values.
 */
package net.ixtalor.app.lcyc.versionchecklib.core.http;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class HttpHeaders extends LinkedHashMap<String, String> implements Serializable {
}
