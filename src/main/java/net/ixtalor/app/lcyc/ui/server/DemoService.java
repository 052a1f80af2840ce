package net.ixtalor.app.lcyc.ui.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import net.ixtalor.app.lcyc.versionchecklib.core.AllenChecker;
import net.ixtalor.app.lcyc.versionchecklib.core.VersionParams;

/**
 * 版本检测服务: the app gets the version itself, so it sets only-download and this service just
 * opens the update screen (the params' custom download activity) for the given APK.
 */
public class DemoService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VersionParams params = intent == null ? null : (VersionParams) intent.getSerializableExtra(AllenChecker.VERSION_PARAMS_KEY);
        if (params != null && params.isOnlyDownload() && params.getCustomDownloadActivityClass() != null) {
            Intent dialogIntent = new Intent(this, params.getCustomDownloadActivityClass());
            dialogIntent.putExtra(AllenChecker.VERSION_PARAMS_KEY, params);
            dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(dialogIntent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
