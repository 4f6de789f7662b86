package cn.edu.belriza.PKUAndroid.bean.assistant.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Example question list. The getter and setter call isEmpty, so the list must be non-null.
 */
public class AssistantExampleProblemBean extends AssistantStatusBean {
    private List<AssistantExampleProblemItemBean> problem;

    public List<AssistantExampleProblemItemBean> getProblem() {
        // An empty list is swapped for a fresh empty one. A null list throws here.
        return problem.isEmpty() ? new ArrayList<>() : problem;
    }

    public void setProblem(List<AssistantExampleProblemItemBean> problem) {
        this.problem = problem.isEmpty() ? new ArrayList<>() : problem;
    }
}
