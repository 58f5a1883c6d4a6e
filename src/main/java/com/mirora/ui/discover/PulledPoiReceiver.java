package com.mirora.ui.discover;

import com.mirora.model.PullMessage;

/**
 * A discover pager that can show the item named by a pulled message.
 */
public interface PulledPoiReceiver {
    void onPulledDynamicPoi(PullMessage.Message.PulledDynamicPOI pulledDynamicPOI);
}
