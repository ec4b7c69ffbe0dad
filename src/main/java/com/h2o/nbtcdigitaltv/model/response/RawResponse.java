/*
 * Raw envelope whose data, if any, stays as untyped Gson objects.
 */
package com.h2o.nbtcdigitaltv.model.response;

public class RawResponse extends BaseResponse {
}
