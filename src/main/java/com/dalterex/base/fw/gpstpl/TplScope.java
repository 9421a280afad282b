package com.dalterex.base.fw.gpstpl;

import com.dalterex.app.core.modules.album.model.VTrack;

import java.util.HashMap;
import java.util.Map;

import templatemodel.EffectItem;

/** What one template view works on: the video's GPS track, its effects and which effects the user may turn on. */
public class TplScope {
    public VTrack track;
    public final Map<String, EffectItem> effects = new HashMap<>();
    public final Map<String, Boolean> enabledMap = new HashMap<>();
}
