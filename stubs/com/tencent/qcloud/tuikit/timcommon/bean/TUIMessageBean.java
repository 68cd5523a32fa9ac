// Stand-in for Tencent TIMCommon's message bean (not served by any registry): the members the
// project calls. A bean wraps one V2TIMMessage; subclasses read it in onProcessMessage.
package com.tencent.qcloud.tuikit.timcommon.bean;

import com.tencent.imsdk.v2.V2TIMMessage;
import java.io.Serializable;

public class TUIMessageBean implements Serializable {
    public static final int MSG_TYPE_TEXT = 1;
    public static final int MSG_TYPE_CUSTOM = 2;

    private V2TIMMessage v2TIMMessage;
    private Object extra;
    private String groupId = "";
    private int msgType = MSG_TYPE_CUSTOM;

    public void setCommonAttribute(V2TIMMessage message, String groupId, int msgType) {
        this.v2TIMMessage = message;
        this.groupId = groupId;
        this.msgType = msgType;
    }

    public void onProcessMessage(V2TIMMessage message) {
    }

    public String onGetDisplayString() {
        return extra == null ? "" : extra.toString();
    }

    public V2TIMMessage getV2TIMMessage() { return v2TIMMessage; }

    public String getSender() { return v2TIMMessage == null ? "" : v2TIMMessage.getSender(); }

    public Object getExtra() { return extra; }

    public void setExtra(Object extra) { this.extra = extra; }

    public String getGroupId() { return groupId; }

    public void setGroupId(String groupId) { this.groupId = groupId; }

    public int getMsgType() { return msgType; }
}
