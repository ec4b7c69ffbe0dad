package com.h2o.nbtcdigitaltv.model.response;

import com.h2o.nbtcdigitaltv.model.entity.TagName;

/**
 * Envelope whose data element is one TagName object.
 */
public class CategoryResponse extends BaseResponse<TagName> {
}
