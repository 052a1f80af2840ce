package net.ixtalor.app.lcyc.versionchecklib.core;

import android.support.v4.content.FileProvider;

/**
 * 自定义FileProvider
 */

public class VersionFileProvider extends FileProvider {
}
