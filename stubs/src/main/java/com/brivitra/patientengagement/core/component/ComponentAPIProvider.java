/*
 * Stand-in for the patient-portal SDK's ComponentAPIProvider (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.component;

import java.util.EnumMap;
import java.util.Map;

/**
 * Creates each component API once, from the class its key names, and hands it out as the
 * interface the caller asks for; null when the API isn't part of this build.
 */
public final class ComponentAPIProvider {

    private static final ComponentAPIProvider INSTANCE = new ComponentAPIProvider();

    private final Map<ComponentAPIKey, Object> apis = new EnumMap<>(ComponentAPIKey.class);

    private ComponentAPIProvider() {
    }

    public static ComponentAPIProvider getComponentAPIProvider() {
        return INSTANCE;
    }

    public synchronized <T> T get(ComponentAPIKey key, Class<T> type) {
        Object api = apis.get(key);
        if (api == null && key.implementation != null) {
            try {
                api = Class.forName(key.implementation).getDeclaredConstructor().newInstance();
                apis.put(key, api);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return type.isInstance(api) ? type.cast(api) : null;
    }
}
