// Stand-in for the Baidu location SDK (not served here), the location device.
// Setting: JVM system property `stub.location` = "latitude,longitude" in degrees (e.g.
// "22.5405,113.9345"). Each start() reports one fix to the registered listeners on the main thread:
// that position, or, when the property is unset or unreadable, a failed fix whose latitude and
// longitude are Double.MIN_VALUE (4.9E-324), as the real SDK reports a failure. stop() drops a fix not yet
// reported.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption locOption = new LocationClientOption();

    public LocationClient(Context context) {
    }

    public LocationClientOption getLocOption() {
        return locOption;
    }

    public void setLocOption(LocationClientOption option) {
        locOption = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        final BDLocation location = readLocation();
        handler.post(() -> {
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) listener.onReceiveLocation(location);
        });
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    private static BDLocation readLocation() {
        String value = System.getProperty("stub.location");
        if (value != null) {
            String[] parts = value.split(",");
            try {
                if (parts.length >= 2) return new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE);
    }
}
