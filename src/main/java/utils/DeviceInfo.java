/*
 * Reads the device's Settings.Secure ANDROID_ID, which the search screens send with each API
 * request.
 */
package utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceInfo {

    private final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    public String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
