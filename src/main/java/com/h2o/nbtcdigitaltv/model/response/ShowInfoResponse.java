/*
 * Envelope whose data element is one ShowtimeInfo object.
 */
package com.h2o.nbtcdigitaltv.model.response;

import com.h2o.nbtcdigitaltv.model.entity.ShowtimeInfo;

public class ShowInfoResponse extends BaseResponse<ShowtimeInfo> {
}
