package com.h2o.nbtcdigitaltv.model.response;

import java.util.List;

import com.h2o.nbtcdigitaltv.model.entity.TagName;

/**
 * Envelope whose data element is a list of TagName items.
 */
public class CategoryListResponse extends BaseResponse<List<TagName>> {
}
