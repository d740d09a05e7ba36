package com.cydetec.sdk.chatui.base;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Base of the chat UI's fragments.
 */
public abstract class ChatUiBaseFragment extends Fragment {
    protected String TAG = getClass().getSimpleName();

    /** The context the chat UI's views and resources are taken from. */
    public abstract Context getPluginContext();
}
