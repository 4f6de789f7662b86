package cn.edu.belriza.PKUAndroid.bean.assistant.chat;

import java.util.ArrayList;
import java.util.List;

public class AssistantTitlesBean extends AssistantStatusBean {
	private List<AssistantTitlesItemBean> titles;

	/**
	 * The list must be non-null. A missing or empty list is replaced by a fresh empty one.
	 */
	public List<AssistantTitlesItemBean> getTitles() {
		return titles == null || titles.isEmpty() ? new ArrayList<>() : titles;
	}

	public void setTitles(List<AssistantTitlesItemBean> titles) {
		this.titles = titles.isEmpty() ? new ArrayList<>() : titles;
	}

}
