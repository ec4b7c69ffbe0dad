/*
 * Envelope whose data element is a list of Tag2 items.
 */
package com.h2o.nbtcdigitaltv.model.response;

import java.util.List;

import com.h2o.nbtcdigitaltv.model.entity.Tag2;

public class ShowListResponse extends BaseResponse<List<Tag2>> {
}
