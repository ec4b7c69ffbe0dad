/*
 * Raw envelope where only status and message matter; data is untyped.
 */
package com.h2o.nbtcdigitaltv.model.response;

public class MessageResponse extends BaseResponse {
}
