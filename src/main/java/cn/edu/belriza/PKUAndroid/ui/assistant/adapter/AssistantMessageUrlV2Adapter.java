/*
 * Shows the links of an assistant reply as rows with a page name and an owner, built on
 * AppAdapter. A tap on a row makes sure the link is absolute, then opens it through
 * OpenActivityManager as a ModuleBean made from the page name and URL. The adapter does not hand
 * clicks back to a listener.
 */
package cn.edu.belriza.PKUAndroid.ui.assistant.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.base.BaseV2Fragment;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantChatDataUrlsBean;
import cn.edu.belriza.PKUAndroid.bean.module.ModuleBean;
import cn.edu.belriza.PKUAndroid.common.base.AppAdapter;
import cn.edu.belriza.PKUAndroid.common.base.BaseAdapter;
import cn.edu.belriza.PKUAndroid.common.manager.OpenActivityManager;

import java.util.List;

public class AssistantMessageUrlV2Adapter extends AppAdapter<AssistantChatDataUrlsBean> {

    private final BaseV2Fragment mBaseFragment;

    public AssistantMessageUrlV2Adapter(Context context, BaseV2Fragment baseFragment) {
        super(context);
        mBaseFragment = baseFragment;
    }

    @NonNull
    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        private final AppCompatTextView titleTV;
        private final AppCompatTextView ownerTV;
        private final LinearLayout rootLL;

        private ViewHolder() {
            super(R.layout.item_assistant_chat_assistant_item_url);

            titleTV = findViewById(R.id.title_tv);
            ownerTV = findViewById(R.id.owner_tv);
            rootLL = findViewById(R.id.item_assistant_assistant_item_url_root_ll);
        }

        @Override
        public void onBindView(int position, List<Object> payloads) {
            // Looked up anew on each bind; the click lambda below captures this bean and changes
            // it.
            AssistantChatDataUrlsBean item = AssistantMessageUrlV2Adapter.this.getItem(position);
            titleTV.setText(item.getPageName());
            ownerTV.setText(item.getOwner());
            rootLL.setOnClickListener((v)->{
                // Relative content paths are completed with the server host
                if (!TextUtils.isEmpty(item.getUrl())) {
                    if (item.getUrl().startsWith("/api/get_content")) {
                        // The bean's URL is overwritten. Later taps see the absolute form, which
                        // no longer starts with "/api/get_content", so the prefix is added only
                        // once. For example, "/api/get_content?id=7" becomes the fixed host
                        // followed by "/api/get_content?id=7".
                        item.setUrl("https://chat-assistant.example" + item.getUrl());
                    }
                }
                // Any URL that did not start with the content path is passed on unchanged.
                OpenActivityManager.getInstance().openApp(new ModuleBean(item.getPageName(), item.getUrl()));
            });
        }
    }

}
