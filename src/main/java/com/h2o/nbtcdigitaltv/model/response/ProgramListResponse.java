/*
 * Envelope whose data element is a list of Showtime items.
 */
package com.h2o.nbtcdigitaltv.model.response;

import java.util.List;

import com.h2o.nbtcdigitaltv.model.entity.Showtime;

public class ProgramListResponse extends BaseResponse<List<Showtime>> {
}
