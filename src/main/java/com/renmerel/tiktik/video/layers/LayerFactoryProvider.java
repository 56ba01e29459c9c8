package com.renmerel.tiktik.video.layers;

/**
 * Singleton access point for the layer factories.
 */
public final class LayerFactoryProvider {

    public static final LayerFactoryProvider instance = new LayerFactoryProvider();

    private LayerFactoryProvider() {
    }

    /**
     * Each call returns a new factory object.
     */
    public LayerFactory createMinimalFactory() {
        return new MinimalLayerFactory();
    }

    public LayerFactory createDefaultFactory() {
        return new DefaultLayerFactory();
    }

    public LayerFactory createFullFactory() {
        return new FullLayerFactory();
    }

}
