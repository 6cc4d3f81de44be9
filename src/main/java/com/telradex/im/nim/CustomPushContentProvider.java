package com.telradex.im.nim;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

/**
 * 自定义推送文案以及选项。
 *
 */

public interface CustomPushContentProvider {
    /**
     * 自定义消息的推送文案。
     *
     * @param message 消息对象
     * @return 推送文案
     */
    String getPushContent(IMMessage message);

    /**
     * 自定义消息推送附加的payload。
     *
     * @param message 消息对象
     * @return 推送payload
     */
    Map<String, Object> getPushPayload(IMMessage message);
}
