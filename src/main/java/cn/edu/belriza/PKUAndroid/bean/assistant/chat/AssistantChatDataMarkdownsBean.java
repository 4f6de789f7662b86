/*
 * Markdown document attached to an answer; filename and content come from JSON, while showAll is
 * view state the UI flips to expand or collapse it.
 */
package cn.edu.belriza.PKUAndroid.bean.assistant.chat;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 回答中的 markdown 文档，showAll 为展开状态
 */
public class AssistantChatDataMarkdownsBean implements MultiItemEntity {
    private String filename;
    private String content;
    /**
     * Starts collapsed; reachable directly as well as through the accessors.
     */
    public boolean showAll = false;

    public String getFilename() {
        return filename;
    }

    public String getContent() {
        return content;
    }

    public boolean isShowAll() {
        return showAll;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    @Override
    public int getItemType() {
        // Single item type 0 for the multi-type adapter.
        return 0;
    }
}
