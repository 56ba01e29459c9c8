/*
 * Static entry point for choosing among the three layer factories. Each create call returns a new
 * factory, and the private constructor makes instance the only object of this class.
 */
package com.renmerel.tiktik.video.layers;

public final class LayerFactoryProvider {

    public static final LayerFactoryProvider instance = new LayerFactoryProvider();

    private LayerFactoryProvider() {
    }

    public static LayerFactory createMinimalFactory() {
        return new MinimalLayerFactory();
    }

    public static LayerFactory createDefaultFactory() {
        return new DefaultLayerFactory();
    }

    public static LayerFactory createFullFactory() {
        return new FullLayerFactory();
    }

}
