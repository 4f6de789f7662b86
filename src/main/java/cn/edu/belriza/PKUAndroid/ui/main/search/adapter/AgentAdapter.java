/*
 * Shows a list of AgentBean entries as rows, each with a name and an avatar image, on top of the
 * app's AppAdapter base. Each row gets its own holder built from item_search_agent. onBindView
 * fills it from the item at its position.
 */
package cn.edu.belriza.PKUAndroid.ui.main.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.base.glide.GlideUtil;
import cn.edu.belriza.PKUAndroid.bean.search.AgentBean;
import cn.edu.belriza.PKUAndroid.common.base.AppAdapter;
import cn.edu.belriza.PKUAndroid.common.base.BaseAdapter;

import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class AgentAdapter extends AppAdapter<AgentBean> {

    public AgentAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new AgentViewHolder();
    }

    private final class AgentViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {
        private final AppCompatTextView nameTV;
        private final AppCompatImageView iconIV;

        private AgentViewHolder() {
            super(R.layout.item_search_agent);
            nameTV = findViewById(R.id.item_name_tv);
            iconIV = findViewById(R.id.item_img_iv);
        }

        @Override
        public void onBindView(int position, List<Object> payloads) {
            AgentBean agentBean = getItem(position);
            // An empty or null avatar URL shows the bundled agent_search drawable. Otherwise Glide
            // loads the URL, with that same drawable as the error image, so a failed load still
            // ends on the default icon. Each branch sets the image, which replaces whatever a
            // recycled row showed before.
            if (TextUtils.isEmpty(agentBean.getAvatarUrl())) {
                iconIV.setImageResource(R.drawable.agent_search);
            } else {
                GlideUtil.loadCustomizationImg(iconIV, new RequestOptions().error(R.drawable.agent_search), agentBean.getAvatarUrl());
            }
            nameTV.setText(agentBean.getName());
        }
    }
}
