/*
 * An agent as the server lists it: id, name, avatar link, introduction and content, the question
 * carried into the chat. Serializable so it can go in an Intent or Bundle; id, name and content
 * can also be set in code.
 */
package cn.edu.belriza.PKUAndroid.bean.search;

import java.io.Serializable;

/**
 * 智能体；content 为带入对话的问题
 */
public class AgentBean implements Serializable {
    private String id;
    private String name;
    private String avatarUrl;
    private String introduction;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
