package com.telradex.model;

/**
 * An item of a chat list; {@link ChatBitmapModel} is the image kind.
 */
public class ChatModel {
}
