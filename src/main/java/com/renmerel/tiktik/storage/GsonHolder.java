package com.renmerel.tiktik.storage;

import com.google.gson.Gson;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Supplies the Gson instance for the lazy holder in MmkvStore
final class GsonHolder extends Lambda<Gson> implements Function0<Gson> {
    public static final GsonHolder INSTANCE;

    @Override
    public final Gson invoke() {
        return new Gson();
    }

    static {
        INSTANCE = new GsonHolder();
    }

    GsonHolder() {
        super(0);
    }

}
