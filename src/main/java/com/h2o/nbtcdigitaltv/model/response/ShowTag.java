/*
 * Adds nothing to Tag2; gives ShowWrapperListResponse its own element type.
 */
package com.h2o.nbtcdigitaltv.model.response;

import com.h2o.nbtcdigitaltv.model.entity.Tag2;

public class ShowTag extends Tag2 {
}
