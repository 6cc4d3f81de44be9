package com.telradex.im.session.extension;

/**
 * Type codes written into each custom attachment's JSON; a parser maps them back to classes, so
 * existing values must not change or be reused.
 */
public interface CustomAttachmentType {

    int Guess = 0x01;    // 猜拳
    int SnapChat = 0x02; // 阅后即焚
    int Sticker = 3;     // 贴图表情
    int RTS = 0x04;      // 白板
    int Multi=5;//会话聊天记录
    int RedPackage=6;//红包


}
