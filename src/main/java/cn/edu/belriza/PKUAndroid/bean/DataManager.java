/*
 * Caches home-page, schedule and search-history beans in Hawk key-value storage, and its getters
 * return an empty bean instead of null. The home center and home center-all setters also store a
 * save timestamp. The isNullOrInvalid checks compare that timestamp with a six-hour window to
 * decide whether the cache is stale, so these beans must be written through their setters to keep
 * the time in step. Search history is one stored bean whose list grows by prepending, so the
 * newest entry sits at index 0.
 */
package cn.edu.belriza.PKUAndroid.bean;

import cn.edu.belriza.PKUAndroid.bean.center.HomeCenterAllBean;
import cn.edu.belriza.PKUAndroid.bean.center.HomeScheduleBean;
import cn.edu.belriza.PKUAndroid.bean.center.InformationServiceBean;
import cn.edu.belriza.PKUAndroid.bean.search.SearchHistoryBean;
import cn.edu.belriza.PKUAndroid.bean.search.SearchHistoryItemBean;
import cn.edu.belriza.PKUAndroid.utils.L;

import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;

/**
 * 管理所有 数据的类
 */
public class DataManager {
    public final static String KEY_HOME_CENTER_BEAN = "key_home_center_bean";
    public final static String KEY_HOME_CENTER_SAVE_TIME = "key_home_center_save_time";
    public final static String KEY_HOME_SCHEDULE_BEAN = "key_home_schedule_bean";
    public final static String KEY_HOME_CENTER_ALL_BEAN = "key_home_center_all_bean";
    public final static String KEY_HOME_CENTER_ALL_SAVE_TIME = "key_home_center_all_save_time";
    public final static String KEY_KEY_MODULES_BEAN = "key_key_modules_bean";
    public final static String KEY_KEY_MODULES_SAVE_TIME = "key_modules_save_time";
    public final static String KEY_SEARCH_HISTORY_BEAN = "key_search_history_bean";
    //6小时的有效期：21600000
    public static final long DATA_VALID_PERIOD = 21600000;

    public static void setHomeCenterBean(InformationServiceBean bean) {
        Hawk.put(KEY_HOME_CENTER_SAVE_TIME, System.currentTimeMillis());
        Hawk.put(KEY_HOME_CENTER_BEAN, bean);
    }

    public static InformationServiceBean getHomeCenterBean() {
        InformationServiceBean bean = Hawk.get(KEY_HOME_CENTER_BEAN);
        if (null == bean) {
            // A placeholder so callers never get null back.
            bean = new InformationServiceBean("","",true);
        }
        return bean;
    }

    public static boolean isNullOrInvalidForHomeCenterBean() {
        InformationServiceBean bean = Hawk.get(KEY_HOME_CENTER_BEAN);
        if (null == bean) return true;
        Long nowAt = System.currentTimeMillis();
        // Defaults to 0 when no time was stored, which makes the age the whole current epoch time
        // and marks the bean stale.
        Long saveAt = Hawk.get(KEY_HOME_CENTER_SAVE_TIME, 0L);
        L.e("Data----getHomeCenterBean: ",nowAt + " - " + saveAt + " = " + (nowAt - saveAt));
        // Stale only when the age exceeds the period: saved 21,600,001 ms ago gives true, saved
        // 21,600,000 ms ago gives false.
        return nowAt - saveAt <= DATA_VALID_PERIOD ? false : true;
    }
    public static void setHomeScheduleBean(HomeScheduleBean bean) {
        // Unlike the home center beans, no save time is stored for the schedule.
        Hawk.put(KEY_HOME_SCHEDULE_BEAN, bean);
    }

    public static HomeScheduleBean getHomeScheduleBean() {
        HomeScheduleBean bean = Hawk.get(KEY_HOME_SCHEDULE_BEAN);
        if (null == bean) {
            bean = new HomeScheduleBean("","",true);
        }
        return bean;
    }

    public static void setHomeCenterAllBean(HomeCenterAllBean bean) {
        Hawk.put(KEY_HOME_CENTER_ALL_BEAN, bean);
        Hawk.put(KEY_HOME_CENTER_ALL_SAVE_TIME, System.currentTimeMillis());
    }

    public static HomeCenterAllBean getHomeCenterAllBean() {
        HomeCenterAllBean bean = Hawk.get(KEY_HOME_CENTER_ALL_BEAN);
        if (null == bean) {
            bean = new HomeCenterAllBean("","",true);
            // Empty rows and topics lists let callers iterate the placeholder without null checks.
            bean.setRows(new ArrayList<>());
            bean.setTopics(new ArrayList<>());
        }
        return bean;
    }

    public static boolean isNullOrInvalidForHomeCenterAllBean() {
        HomeCenterAllBean bean = Hawk.get(KEY_HOME_CENTER_ALL_BEAN);
        if (null == bean) return true;
        Long nowAt = System.currentTimeMillis();
        Long saveAt = Hawk.get(KEY_HOME_CENTER_ALL_SAVE_TIME, 0L);
        L.e("Data----getCenterAllBean: ",nowAt + " - " + saveAt + " = " + (nowAt - saveAt));
        return nowAt - saveAt <= DATA_VALID_PERIOD ? false : true;
    }
    // 设置搜索栏面的数组（把以前的搜索记录保存起来）

    public static void setSearchHistoryBeans(SearchHistoryBean bean) {
        Hawk.put(KEY_SEARCH_HISTORY_BEAN, bean);
    }

    /**
     * Reads the stored history, prepends the new item and writes the whole bean back. Duplicates
     * are not filtered and the list has no size cap.
     */
    public static void setSearchHistoryItemBean(SearchHistoryItemBean bean) {
        SearchHistoryBean historyBean = Hawk.get(KEY_SEARCH_HISTORY_BEAN);
        if (null == historyBean) {
            historyBean = new SearchHistoryBean();
            historyBean.setSearchHistoryItemBeans(new ArrayList<>());
            historyBean.getSearchHistoryItemBeans().add(0,bean);
        } else {
            // A stored bean may lack its list, so one is created before prepending.
            if (null != historyBean.getSearchHistoryItemBeans()){
                historyBean.getSearchHistoryItemBeans().add(0,bean);
            } else {
                historyBean.setSearchHistoryItemBeans(new ArrayList<>());
                historyBean.getSearchHistoryItemBeans().add(0,bean);
            }
        }
        Hawk.put(KEY_SEARCH_HISTORY_BEAN, historyBean);
    }

    // 获取搜索栏面的数组（把以前的搜索记录保存起来）
    public static SearchHistoryBean getSearchHistoryBean() {
        SearchHistoryBean bean = Hawk.get(KEY_SEARCH_HISTORY_BEAN);
        if (null == bean) {
            bean = new SearchHistoryBean();
            bean.setSearchHistoryItemBeans(new ArrayList<>());
        }
        return bean;
    }
}
