/*
 * Paging request for the activity list of one event type: the caller sets the page number, the
 * limit is fixed at 10, and getOffset turns them into an offset.
 */
package cn.edu.belriza.PKUAndroid.bean.assistant.activity;

/**
 * 活动列表的分页请求：offset = page * limit
 */
public class AssistantActivityRequestBean {
    private final String eventType;
    private int page = 0;
    private final int limit = 10;

    public AssistantActivityRequestBean(String eventType) {
        this.eventType = eventType;
    }

    public String getEventType() {
        return eventType;
    }

    /**
     * Example: page 2 with limit 10 gives offset 20; page 0 gives 0.
     */
    public int getOffset() {
        return page * limit;
    }

    public int getLimit() {
        return limit;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
