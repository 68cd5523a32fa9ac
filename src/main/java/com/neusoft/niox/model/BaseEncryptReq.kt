/*
 * Holds a request payload as one string, requestData, which can be reassigned after creation.
 */
package com.neusoft.niox.model

data class BaseEncryptReq(var requestData: String)
