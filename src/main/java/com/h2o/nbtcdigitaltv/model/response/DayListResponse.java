/*
 * Envelope whose data element is a list of Category items.
 */
package com.h2o.nbtcdigitaltv.model.response;

import java.util.List;

import com.h2o.nbtcdigitaltv.model.entity.Category;

public class DayListResponse extends BaseResponse<List<Category>> {
}
