/*
 * Holds only a msgId string; no other response fields are mapped here.
 */
package com.telradex.mvp.model

data class GeneralWrapper(val msgId: String)
