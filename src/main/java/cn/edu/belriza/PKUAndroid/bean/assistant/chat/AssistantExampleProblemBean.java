package cn.edu.belriza.PKUAndroid.bean.assistant.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Example question list. The setter calls isEmpty, so the list passed to it must be non-null.
 */
public class AssistantExampleProblemBean extends AssistantStatusBean {
    private List<AssistantExampleProblemItemBean> problem;

    public List<AssistantExampleProblemItemBean> getProblem() {
        // A null or empty list is swapped for a fresh empty one.
        return problem == null || problem.isEmpty() ? new ArrayList<>() : problem;
    }

    public void setProblem(List<AssistantExampleProblemItemBean> problem) {
        this.problem = problem.isEmpty() ? new ArrayList<>() : problem;
    }
}
