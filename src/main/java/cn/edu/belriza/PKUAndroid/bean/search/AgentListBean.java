/*
 * Agent list answer; Gson fills it from agent_list, and the getter returns null when that key is
 * absent.
 */
package cn.edu.belriza.PKUAndroid.bean.search;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 智能体列表
 */
public class AgentListBean {
    @SerializedName("agent_list")
    private List<AgentBean> agentList;

    public List<AgentBean> getAgentList() {
        return agentList;
    }
}
