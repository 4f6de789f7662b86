package cn.edu.belriza.PKUAndroid.ui.face;

/**
 * 采集成功时Activity
 * */
public class CollectionSuccessActivity {
}
