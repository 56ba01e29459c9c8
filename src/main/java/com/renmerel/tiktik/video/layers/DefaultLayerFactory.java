/*
 * Builds the standard set of control layers, twenty-one of them, with fresh instances constructed
 * on every call to get, so no two callers share a layer object. Two of the entries are separate
 * MaskLayer instances, one built with true and one with false. The set is the MinimalLayerFactory
 * list plus PosterLayer, EpisodeLayer, ReplayLayer, CaptionLayer and DefinitionLayer.
 */
package com.renmerel.tiktik.video.layers;

import com.renmerel.tiktik.video.layer.StartLayer;
import com.renmerel.tiktik.video.layer.EndLayer;
import com.renmerel.tiktik.video.layer.CaptionLayer;
import com.renmerel.tiktik.video.layer.DefinitionLayer;
import com.renmerel.tiktik.video.layer.ErrorLayer;
import com.renmerel.tiktik.video.layer.SpeedLayer;
import com.renmerel.tiktik.video.layer.EpisodeLayer;
import com.renmerel.tiktik.video.layer.LockLayer;
import com.renmerel.tiktik.video.layer.CaptionLayer2;
import com.renmerel.tiktik.video.layer.SeekLayer;
import com.renmerel.tiktik.video.layer.ReplayLayer;
import com.renmerel.tiktik.video.layer.PosterLayer;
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

public final class DefaultLayerFactory implements LayerFactory {
    @Override
    public List<ControlLayer> get() {
        // CollectionsKt.listOf returns a read-only list in the order written, so each layer's
        // position here is the position consumers see. All layers use no-argument constructors
        // except the two MaskLayer entries, which differ only in their flag.
        return CollectionsKt.listOf(
                new LoadingLayer(),
                new StartLayer(),
                new RewardLayer(),
                new PosterLayer(),
                new CaptionLayer2(),
                new ProgressLayer(),
                new ErrorLayer(),
                new SeekLayer(),
                new VolumeLayer(),
                new LockLayer(),
                new EpisodeLayer(),
                new BufferingLayer(),
                new ReplayLayer(),
                new TheaterLayer(),
                new BrightnessLayer(),
                new EndLayer(),
                new SpeedLayer(),
                new MaskLayer(true),
                new MaskLayer(false),
                new CaptionLayer(),
                new DefinitionLayer()
        );
    }
}
