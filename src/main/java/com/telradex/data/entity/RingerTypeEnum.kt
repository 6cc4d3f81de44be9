/*
 * Enumerates seven ringer cases, from connecting and peer states to incoming messages and
 * warnings.
 */
package com.telradex.data.entity

enum class RingerTypeEnum {
    CONNECTING, NO_RESPONSE, PEER_BUSY, PEER_REJECT, RING, MSG_INCOMING, WARNING
}
