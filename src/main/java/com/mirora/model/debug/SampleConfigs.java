package com.mirora.model.debug;

import com.mirora.model.data.Bundle2;

/**
 * The config answer ConfigRequest uses: code 200 and no settings, so every setting keeps its
 * value.
 */
public final class SampleConfigs {

    private SampleConfigs() {
    }

    public static Bundle2 createSampleMessage() {
        return ActivityHelper.fillBaseResponse(new Bundle2());
    }
}
