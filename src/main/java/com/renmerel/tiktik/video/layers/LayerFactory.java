/*
 * Supplies a list of control layers each time get is called.
 */
package com.renmerel.tiktik.video.layers;

import com.renmerel.tiktik.video.layer.control.ControlLayer;

import java.util.List;

public interface LayerFactory {
    List<ControlLayer> get();
}
