/*
 * Contract for the floating in-call view: the presenter sets the caller's name, number, photo URI
 * and status text, and gets answer and hang-up presses back through ActionListener.
 */
package com.calvofen.call.screen.ringtones.call;

import com.calvofen.call.screen.ringtones.widget.ItemActions;

/**
 * 来电的闪光灯view接口
 */

public interface InCallView extends ItemActions {

    void setInCallName(String name);

    void setInCallNumber(String number);

    void setStatusText(String statusText);

    void hideLedView();

    void destroyView();

    void setActionListener(ActionListener listener);

    void setCallerUri(String uriString);

    interface ActionListener {
        void onEndCall();

        void onAnswerCall();
    }
}
