/*
 * Maps each bridge interface to one lazily built implementation, found by class name.
 */
package com.talvetra.pelrovel.bridge;

import java.util.HashMap;

public class BridgeManager {

    /**
     * Keyed by fully qualified interface name; holds only successfully built instances.
     */
    static HashMap<String, Object> sInstanceMap = new HashMap();

    /**
     * Example: com.talvetra.pelrovel.bridge.WebViewBridger is served by
     * com.talvetra.pelrovel.bridge.impl.WebViewBridgerImpl.
     */
    public static <T> T obtianBridger(Class<T> cls) {
        if (sInstanceMap.containsKey(cls.getName())) {
            return (T) sInstanceMap.get(cls.getName());
        }
        // Implementation lives in the "impl" subpackage as <InterfaceName>Impl
        String implClassName = cls.getPackage().getName() + ".impl." + cls.getSimpleName() + "Impl";

        try {
            // Needs a public no-argument constructor; for CommonBridger this loads
            // com.talvetra.pelrovel.bridge.impl.CommonBridgerImpl.
            T newInstance = (T) Class.forName(implClassName).newInstance();
            sInstanceMap.put(cls.getName(), newInstance);
            return newInstance;
        } catch (ClassNotFoundException e) {
            // A missing class is fatal. Other failures are logged and return null without being
            // cached, so the next call tries again.
            throw new AssertionError("Bridger Impl ClassNotFound : " + implClassName);
        } catch (Exception e) {
            e.printStackTrace();
            obtianBridger(FabricHelperBridger.class).logException(e);
            return null;
        }
    }
}
