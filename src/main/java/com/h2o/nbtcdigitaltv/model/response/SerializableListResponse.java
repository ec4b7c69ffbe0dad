/*
 * Envelope whose data is a list of ShowtimeInfo items, and which also declares
 * java.io.Serializable.
 */
package com.h2o.nbtcdigitaltv.model.response;

import java.io.Serializable;
import java.util.List;

import com.h2o.nbtcdigitaltv.model.entity.ShowtimeInfo;

public class SerializableListResponse extends BaseResponse<List<ShowtimeInfo>> implements Serializable {
}
