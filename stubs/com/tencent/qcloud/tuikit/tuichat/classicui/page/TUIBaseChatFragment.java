// Stand-in for Tencent TUIChat's base chat page (not served by any registry): a fragment whose view
// is one ChatView.
package com.tencent.qcloud.tuikit.tuichat.classicui.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import com.tencent.qcloud.tuikit.timcommon.component.TitleBarLayout;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.ChatView;
import com.tencent.qcloud.tuikit.tuichat.presenter.ChatPresenter;

public abstract class TUIBaseChatFragment extends Fragment {
    protected View baseView;
    protected ChatView chatView;
    protected TitleBarLayout titleBar;
    protected String mChatBackgroundThumbnailUrl = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        chatView = new ChatView(inflater.getContext());
        baseView = chatView;
        return baseView;
    }

    protected void initView() {
        titleBar = chatView.getTitleBar();
    }

    public ChatInfo getChatInfo() {
        return null;
    }

    public abstract ChatPresenter getPresenter();

    public ChatView getChatView() {
        return chatView;
    }
}
