// Stand-in for the Capacitor bridge between native plugins and the web page. It creates the
// plugins it is given and hands their events to the page's listeners.
package com.getcapacitor;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Bridge {
    public interface PageListener {
        void onEvent(JSObject data);
    }

    private final Activity activity;
    private final List<Plugin> plugins = new ArrayList<>();
    private final Map<String, List<PageListener>> pageListeners = new ConcurrentHashMap<>();

    Bridge(Activity activity, List<Class<? extends Plugin>> pluginClasses) {
        this.activity = activity;
        for (Class<? extends Plugin> pluginClass : pluginClasses) {
            try {
                Plugin plugin = pluginClass.getDeclaredConstructor().newInstance();
                plugin.bridge = this;
                plugins.add(plugin);
                plugin.load();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create plugin " + pluginClass.getName(), e);
            }
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public <T extends Plugin> T getPlugin(Class<T> pluginClass) {
        for (Plugin plugin : plugins) {
            if (pluginClass.isInstance(plugin)) {
                return pluginClass.cast(plugin);
            }
        }
        return null;
    }

    /** What the page's addListener(eventName, ...) does. */
    public void addPageListener(String eventName, PageListener listener) {
        pageListeners.computeIfAbsent(eventName, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    void triggerPageEvent(String eventName, JSObject data) {
        List<PageListener> listeners = pageListeners.get(eventName);
        if (listeners != null) {
            for (PageListener listener : listeners) {
                listener.onEvent(data);
            }
        }
    }
}
