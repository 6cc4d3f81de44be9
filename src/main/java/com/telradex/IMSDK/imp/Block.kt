package com.telradex.IMSDK.imp

/**
 * The callbacks of FriendApi. FriendImp calls a VBlock with the account the request is about and
 * then the result code (CODE_0200 on success), a Block with the result code only.
 */
typealias VBlock = (account: String, code: String) -> Unit

typealias Block = (code: String) -> Unit
