/*
 * Place named in an answer, with its coordinates, filled by Gson.
 */
package cn.edu.belriza.PKUAndroid.bean.assistant.chat;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 回答中的地点
 */
public class AssistantChatDataLocationsBean implements MultiItemEntity {
    private String name;
    private double latitude;
    private double longitude;

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public int getItemType() {
        // Always type 0, so a multi-type adapter shows each location with one layout.
        return 0;
    }
}
