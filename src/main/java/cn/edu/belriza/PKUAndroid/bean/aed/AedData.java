/*
 * Holds a list of AED records and a total count. When the field is null, getList returns a new
 * list that is not stored, so items added to it are lost.
 */
package cn.edu.belriza.PKUAndroid.bean.aed;

import java.util.ArrayList;
import java.util.List;

public class AedData {

    List<AedDataList> List;
    int Total;

    public int getTotal() {
        return Total;
    }

    public void setTotal(int total) {
        Total = total;
    }

    public java.util.List<AedDataList> getList() {
        if (null == List) return new ArrayList<>();
        return List;
    }

    public void setList(java.util.List<AedDataList> list) {
        List = list == null ? new ArrayList<>() : list;
    }
}
