/*
 * Chooses the Message subclass for an SDK message from the type of its first element alone.
 */
package com.dratemex.boogoo.tim.model;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;

/**
 * 消息工厂类
 */
public class MessageFactory {

    private MessageFactory(){

    }

    /**
     * Text and Face both become TextMessage, and any other element type returns null, so callers
     * have to check for null. A message whose first element is Location becomes a LocalMessage
     * whatever its later elements are.
     */
    public static Message getMessage(TIMMessage data){
        TIMElem elem = data.getElement(0);
        Message message = null;
        switch (elem.getType()){
            case Custom:
                message = new CustomMessage(data);
                break;
            case File:
                message = new FileMessage(data);
                break;
            case GroupTips:
                message = new GroupTipMessage(data);
                break;
            case Image:
                message = new ImageMessage(data);
                break;
            case Sound:
                message = new VoiceMessage(data);
                break;
            case Text:
            case Face:
                message = new TextMessage(data);
                break;
            case Video:
                message = new VideoMessage(data);
                break;
            case UGC:
                message = new UGCMessage(data);
                break;
            case Location:
                message = new LocalMessage(data);
                break;
            default:
                break;
        }
        return message;
    }

}
