/*
 * Callback for a retry, given the failed event's type and saved parameters.
 */
package com.tordero.ggl.Ui;

import java.util.List;

public interface INetReConnectLisener {
    public void reConnect(String eventType, List params);
}
