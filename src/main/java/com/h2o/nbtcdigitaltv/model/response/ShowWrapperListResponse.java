/*
 * Envelope whose data element is a list of ShowTag items.
 */
package com.h2o.nbtcdigitaltv.model.response;

import java.util.List;

public class ShowWrapperListResponse extends BaseResponse<List<ShowTag>> {
}
