/*
 * Builds the smallest layer set: sixteen layers, fresh on each get call. It is
 * DefaultLayerFactory's list minus PosterLayer, EpisodeLayer, ReplayLayer, CaptionLayer and
 * DefinitionLayer, with the remaining layers kept in the same relative order. Every layer is built
 * with its no-argument constructor except the two MaskLayer instances.
 */
package com.renmerel.tiktik.video.layers;

import com.renmerel.tiktik.video.layer.StartLayer;
import com.renmerel.tiktik.video.layer.EndLayer;
import com.renmerel.tiktik.video.layer.ErrorLayer;
import com.renmerel.tiktik.video.layer.SpeedLayer;
import com.renmerel.tiktik.video.layer.LockLayer;
import com.renmerel.tiktik.video.layer.CaptionLayer2;
import com.renmerel.tiktik.video.layer.SeekLayer;
import com.renmerel.tiktik.video.layer.BufferingLayer;
import com.renmerel.tiktik.video.layer.MaskLayer;
import com.renmerel.tiktik.video.layer.LoadingLayer;
import com.renmerel.tiktik.video.layer.TheaterLayer;
import com.renmerel.tiktik.video.layer.RewardLayer;
import com.renmerel.tiktik.video.layer.ProgressLayer;
import com.renmerel.tiktik.video.layer.VolumeLayer;
import com.renmerel.tiktik.video.layer.BrightnessLayer;
import com.renmerel.tiktik.video.layer.control.ControlLayer;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class MinimalLayerFactory implements LayerFactory {
    @Override
    public List<ControlLayer> get() {
        // The result is a read-only list, so a caller that wants to add or drop a layer must copy
        // it first.
        return CollectionsKt.listOf(
                new LoadingLayer(),
                new StartLayer(),
                new RewardLayer(),
                new CaptionLayer2(),
                new ProgressLayer(),
                new ErrorLayer(),
                new SeekLayer(),
                new VolumeLayer(),
                new LockLayer(),
                new BufferingLayer(),
                new TheaterLayer(),
                new BrightnessLayer(),
                new EndLayer(),
                new SpeedLayer(),
                new MaskLayer(true),
                new MaskLayer(false)
        );
    }
}
