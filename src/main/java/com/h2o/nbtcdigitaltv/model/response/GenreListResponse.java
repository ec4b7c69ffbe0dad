/*
 * Envelope whose data element is a list of ChannelItem items.
 */
package com.h2o.nbtcdigitaltv.model.response;

import java.util.List;

import com.h2o.nbtcdigitaltv.model.entity.ChannelItem;

public class GenreListResponse extends BaseResponse<List<ChannelItem>> {
}
