/*
 * Shows a grid of share targets and, on a tap, either shares a link through WeChatManager or
 * copies the link to the clipboard. The Builder collects link data into a ShareData through
 * chained setters, builds ShareBean entries whose platform code picks the action, and binds them
 * through ShareAdapter. A code above zero goes to WeChatManager.shareUrl unchanged, while zero
 * copies the URL and shows a toast; both paths then dismiss the dialog. The moment entry is added
 * only when WeChatManager reports support for it.
 */
package cn.edu.belriza.PKUAndroid.ui.assistant.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.common.base.AppAdapter;
import cn.edu.belriza.PKUAndroid.common.base.BaseAdapter;
import cn.edu.belriza.PKUAndroid.common.base.BaseDialog;
import cn.edu.belriza.PKUAndroid.common.manager.WeChatManager;
import cn.edu.belriza.PKUAndroid.utils.T;

import java.util.ArrayList;
import java.util.List;

public final class ShareTextDialog {
    public static final class Builder extends BaseDialog.Builder<Builder>
            implements BaseAdapter.OnItemClickListener {
        private final ShareAdapter mAdapter;
        /**
         * Filled by the setters; onItemClick reads it only when a target is tapped, so whatever
         * was set by then is what gets shared.
         */
        private ShareData mData;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.share_dialog);

            mData = new ShareData();

            List<ShareBean> shareList = new ArrayList<>();
            // Codes 1 and 2 are passed unchanged to WeChatManager.shareUrl; code 0 means copy the
            // link.
            shareList.add(new ShareBean(getDrawable(R.drawable.share_wechat_ic), getString(R.string.share_platform_wechat), 1));
            if (WeChatManager.getInstance().checkSupportPYQ()) {
                shareList.add(new ShareBean(getDrawable(R.drawable.share_moment_ic), getString(R.string.share_platform_moment), 2));
            }
            shareList.add(new ShareBean(getDrawable(R.drawable.share_link_ic), getString(R.string.share_platform_link), 0));

            mAdapter = new ShareAdapter(context);
            mAdapter.setData(shareList);
            mAdapter.setOnItemClickListener(this);

            RecyclerView view = findViewById(R.id.rv_share_list);
            // The span count equals the entry count, so the two or three entries sit side by side
            // in a single row of equal columns.
            view.setLayoutManager(new GridLayoutManager(context, shareList.size()));
            view.setAdapter(mAdapter);
        }

        public Builder setShareTitle(String title) {
            mData.setTitle(title);
            return this;
        }

        public Builder setShareDescription(String description) {
            mData.setDescription(description);
            return this;
        }

        public Builder setShareLogo(String logo) {
            mData.setLogoUrl(logo);
            return this;
        }

        public Builder setShareLogo(int logoId) {
            mData.setLogoId(logoId);
            return this;
        }

        public Builder setShareUrl(String url) {
            mData.setUrl(url);
            return this;
        }

        /**
         * Takes a color resource id, as the activity fragment passes R.color.white; it is boxed
         * into ShareData's Integer field and handed to shareUrl as is.
         */
        public Builder setBgColor(int colorId) {
            mData.setBgColor(colorId);
            return this;
        }

        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            ShareBean shareBean = mAdapter.getItem(position);
            int sharePlatform = shareBean.getSharePlatform();
            // 大于 0 为微信平台，否则复制链接
            if (sharePlatform > 0) {
                // Title, description and URL are never null here because ShareData's getters turn
                // null into empty strings; the logo id is 0 and the background color null when
                // their setters were not called.
                WeChatManager.getInstance().shareUrl(mData.getUrl(), mData.getTitle(), mData.getDescription(), sharePlatform, mData.getLogoId(), mData.getBgColor());
            } else {
                ClipboardManager manager = getSystemService(ClipboardManager.class);
                // The clip is labelled "url" and holds only the link text; an unset URL yields an
                // empty clip.
                ClipData clipData = ClipData.newPlainText("url", mData.getUrl());
                manager.setPrimaryClip(clipData);
                T.showToast(getString(R.string.share_platform_copy_hint));
            }
            // Both branches close the dialog after acting.
            dismiss();

        }
    }

    /**
     * Binds each ShareBean to an icon-and-label cell.
     */
    private static class ShareAdapter extends AppAdapter<ShareBean> {

        private ShareAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ShareAdapter.ViewHolder();
        }

        /**
         * Inflates item_share through the base constructor and looks up the two views once, so
         * binding only sets content.
         */
        private final class ViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

            private final ImageView mImageView;
            private final TextView mTextView;

            private ViewHolder() {
                super(R.layout.item_share);

                mImageView = (ImageView) findViewById(R.id.iv_share_image);
                mTextView = (TextView) findViewById(R.id.tv_share_text);
            }

            @Override
            public void onBindView(int position, List<Object> payloads) {
                // Payloads are ignored; every bind resets both the icon and the label.
                ShareBean item = getItem(position);
                mImageView.setImageDrawable(item.getShareIcon());
                mTextView.setText(item.getShareName());
            }
        }
    }

    /**
     * Turns null strings into empty ones both when setting and when reading, so callers never see
     * null text; logoId defaults to 0 and bgColor stays null until set.
     */
    private static class ShareData {
        private String title;
        private String description;
        private String logoUrl;
        private int logoId;
        private String url;
        private Integer bgColor;

        public String getTitle() {
            return title == null ? "" : title;
        }

        public void setTitle(String title) {
            this.title = title == null ? "" : title;
        }

        public String getDescription() {
            return description == null ? "" : description;
        }

        public void setDescription(String description) {
            this.description = description == null ? "" : description;
        }

        public String getLogoUrl() {
            return logoUrl == null ? "" : logoUrl;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl == null ? "" : logoUrl;
        }

        public int getLogoId() {
            return logoId;
        }

        public void setLogoId(int logoId) {
            this.logoId = logoId;
        }

        public String getUrl() {
            return url == null ? "" : url;

        }

        public void setUrl(String url) {
            this.url = url == null ? "" : url;
        }

        public Integer getBgColor() {
            return bgColor;
        }

        public void setBgColor(Integer bgColor) {
            this.bgColor = bgColor;
        }
    }

    /**
     * Immutable entry for one target; only its platform code decides what a tap does.
     */
    private static class ShareBean {
        public static final String WE_CHAT = "WE_CHAT";
        public static final String CIRCLE = "CIRCLE";
        private final String mShareName;
        private final Drawable mShareIcon;
        private final int mSharePlatform;

        private ShareBean(Drawable shareIcon, String shareName, int sharePlatform) {
            this.mShareIcon = shareIcon;
            this.mShareName = shareName;
            this.mSharePlatform = sharePlatform;
        }

        private Drawable getShareIcon() {
            return mShareIcon;
        }

        private String getShareName() {
            return mShareName;
        }

        private int getSharePlatform() {
            return mSharePlatform;
        }
    }
}
