/*
 * Envelope whose data element is one UserProfile object.
 */
package com.h2o.nbtcdigitaltv.model.response;

import com.h2o.nbtcdigitaltv.model.entity.UserProfile;

public class HeaderResponse extends BaseResponse<UserProfile> {
}
