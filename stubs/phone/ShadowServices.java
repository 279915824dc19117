package phone;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for what Android does with the app's services, which Robolectric only records: one real
 * instance of each service, made when first started or bound; each started intent goes to its
 * onStartCommand and each bindService gets its binder, both on the main thread in the order they were
 * asked for, so a started intent reaches the service before a later binding connects, as on a phone.
 * Installed for every test by robolectric.properties.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowServices extends ShadowContextImpl {
    private static final Map<String, Service> services = new HashMap<>();
    private static Application process;
    private static int startId;

    private static Service service(Intent intent) {
        // A new application is a new process, whose services are not made yet.
        if (process != RuntimeEnvironment.getApplication()) {
            process = RuntimeEnvironment.getApplication();
            services.clear();
        }
        return services.computeIfAbsent(intent.getComponent().getClassName(), name -> {
            try {
                return Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
        });
    }

    @Implementation
    @Override
    protected ComponentName startService(Intent intent) {
        ComponentName name = super.startService(intent);
        Service service = service(intent);
        new Handler(Looper.getMainLooper()).post(() -> service.onStartCommand(intent, 0, ++startId));
        return name;
    }

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        Service service = service(intent);
        new Handler(Looper.getMainLooper()).post(
                () -> connection.onServiceConnected(intent.getComponent(), service.onBind(intent)));
        // Always reports success, where Android returns false for a service it cannot bind.
        return true;
    }

    /**
     * Unbinding does nothing here. On Android, the service's onUnbind is called.
     */
    @Implementation
    @Override
    protected void unbindService(ServiceConnection connection) {
    }
}
