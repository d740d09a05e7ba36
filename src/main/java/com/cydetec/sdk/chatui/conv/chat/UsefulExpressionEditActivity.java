package com.cydetec.sdk.chatui.conv.chat;

import android.os.Bundle;

/**
 * Adds a phrase to the old phrase list: the edit screen with a new, empty phrase (id 0, which the server adds).
 */
public class UsefulExpressionEditActivity extends ModifyExpressionEditActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mId = 0;
        mPhrase = "";
        super.onCreate(savedInstanceState);
    }
}
