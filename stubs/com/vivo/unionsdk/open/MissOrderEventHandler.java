/*
 * Part of the stand-in for the Vivo union SDK (sign-in and billing service, which can't be had here).
 */
package com.vivo.unionsdk.open;

import java.util.List;

public interface MissOrderEventHandler {
    void process(List<OrderResultInfo> orders);
}
