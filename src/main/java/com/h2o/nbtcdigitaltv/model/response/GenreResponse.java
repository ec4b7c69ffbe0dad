/*
 * Envelope whose data element is one ChannelItem object.
 */
package com.h2o.nbtcdigitaltv.model.response;

import com.h2o.nbtcdigitaltv.model.entity.ChannelItem;

public class GenreResponse extends BaseResponse<ChannelItem> {
}
