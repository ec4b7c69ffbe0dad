/*
 * Envelope whose data element is one Showtime object.
 */
package com.h2o.nbtcdigitaltv.model.response;

import com.h2o.nbtcdigitaltv.model.entity.Showtime;

public class ItemResponse extends BaseResponse<Showtime> {
}
