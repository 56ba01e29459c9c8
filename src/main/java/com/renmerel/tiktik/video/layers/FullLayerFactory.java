/*
 * Builds the largest layer set, twenty-two layers, newly constructed on every get call. Compared
 * with DefaultLayerFactory it drops TheaterLayer, CaptionLayer and DefinitionLayer and adds
 * ShabbyLayer, ShareLayer, FullscreenLayer and SwitchLayer. It is also the only factory that
 * passes arguments to PosterLayer and SeekLayer.
 */
package com.renmerel.tiktik.video.layers;

import com.renmerel.tiktik.video.layer.StartLayer;
import com.renmerel.tiktik.video.layer.EndLayer;
import com.renmerel.tiktik.video.layer.SwitchLayer;
import com.renmerel.tiktik.video.layer.ErrorLayer;
import com.renmerel.tiktik.video.layer.SpeedLayer;
import com.renmerel.tiktik.video.layer.EpisodeLayer;
import com.renmerel.tiktik.video.layer.LockLayer;
import com.renmerel.tiktik.video.layer.CaptionLayer2;
import com.renmerel.tiktik.video.layer.ShabbyLayer;
import com.renmerel.tiktik.video.layer.SeekLayer;
import com.renmerel.tiktik.video.layer.ShareLayer;
import com.renmerel.tiktik.video.layer.ReplayLayer;
import com.renmerel.tiktik.video.layer.PosterLayer;
import com.renmerel.tiktik.video.layer.BufferingLayer;
import com.renmerel.tiktik.video.layer.MaskLayer;
import com.renmerel.tiktik.video.layer.LoadingLayer;
import com.renmerel.tiktik.video.layer.RewardLayer;
import com.renmerel.tiktik.video.layer.ProgressLayer;
import com.renmerel.tiktik.video.layer.VolumeLayer;
import com.renmerel.tiktik.video.layer.BrightnessLayer;
import com.renmerel.tiktik.video.layer.FullscreenLayer;
import com.renmerel.tiktik.video.layer.control.ControlLayer;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class FullLayerFactory implements LayerFactory {
    @Override
    public List<ControlLayer> get() {
        // PosterLayer(true) and SeekLayer(false, true, false) are the only configured constructors
        // here besides the two MaskLayer flags, so they are where this set's copies of shared
        // layers may behave differently from the other factories' copies. The returned list is
        // read-only and keeps this order.
        return CollectionsKt.listOf(
                new LoadingLayer(),
                new StartLayer(),
                new RewardLayer(),
                new PosterLayer(true),
                new CaptionLayer2(),
                new ProgressLayer(),
                new ErrorLayer(),
                new SeekLayer(false, true, false),
                new ShabbyLayer(),
                new VolumeLayer(),
                new ShareLayer(),
                new LockLayer(),
                new EpisodeLayer(),
                new BufferingLayer(),
                new ReplayLayer(),
                new BrightnessLayer(),
                new EndLayer(),
                new SpeedLayer(),
                new MaskLayer(true),
                new MaskLayer(false),
                new FullscreenLayer(),
                new SwitchLayer()
        );
    }
}
