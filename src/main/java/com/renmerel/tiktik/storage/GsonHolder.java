package com.renmerel.tiktik.storage;

import com.google.gson.Gson;

import f.i0.c.a_2;
import f.i0.d.o;

// Supplies the Gson instance for the lazy holder in MmkvStore
final class GsonHolder extends o<Gson> implements a_2<Gson> {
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
