/*
 * Envelope whose data element is a list of ShowtimeDetail items.
 */
package com.h2o.nbtcdigitaltv.model.response;

import java.util.List;

import com.h2o.nbtcdigitaltv.model.entity.ShowtimeDetail;

public class ChannelListResponse extends BaseResponse<List<ShowtimeDetail>> {
}
