/*
 * Holds a response payload as one nullable string, so an absent field reads as null.
 */
package com.neusoft.niox.model

data class BaseEncryptResp(val responseData: String?)
