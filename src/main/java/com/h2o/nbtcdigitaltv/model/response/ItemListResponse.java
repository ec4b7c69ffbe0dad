/*
 * Envelope whose data element is a list of Channel items.
 */
package com.h2o.nbtcdigitaltv.model.response;

import java.util.List;

import com.h2o.nbtcdigitaltv.model.entity.Channel;

public class ItemListResponse extends BaseResponse<List<Channel>> {
}
